/*
 * Carries a show or hide flag, SHOW 1 or HIDE 2, plus a message that the one-argument constructor
 * leaves null.
 */
package com.vivo.pay.base.bank.bean;

public class BankLoadingEvent {
    public static final int SHOW = 1;
    public static final int HIDE = 2;
    public String message;
    public int isShow;

    public BankLoadingEvent(int isShow) {
        this.isShow = isShow;
    }

    public BankLoadingEvent(int isShow,String message) {
        this.isShow = isShow;
        this.message = message;
    }
}
