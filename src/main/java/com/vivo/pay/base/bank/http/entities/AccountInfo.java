/*
 * Plain holder pairing a user name with an ID card number, with no logic.
 */
package com.vivo.pay.base.bank.http.entities;

/**
 * AccountInfo.
 */

public class AccountInfo {

    public String userName;

    public String idCardNo;
}
