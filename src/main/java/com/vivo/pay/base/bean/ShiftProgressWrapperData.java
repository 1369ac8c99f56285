package com.vivo.pay.base.bean;

/**
 * The progress of moving a card between phones.
 */
public class ShiftProgressWrapperData {
    public int status;
    public int progress;
    public String orderNo;
    public String cardName;
    public String otherModelName;
    public String errorCode;
    public String errorMsg;
}
