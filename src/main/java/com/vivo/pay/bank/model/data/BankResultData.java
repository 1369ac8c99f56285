package com.vivo.pay.bank.model.data;

/** One entry of the app-store installer's JSON reply; resultCode 1 means installed. */
public class BankResultData {

    public int resultCode;
    public String packageName;
}
