package com.vivo.pay.base.buscard.http.entities;

/**
 * A credit (overdraft) offer of a bus card.
 */
public class CreditInfo {
    public String cardCode;
    public String creditCode;
    public String creditAmount;
    public String creditDesc;
}
