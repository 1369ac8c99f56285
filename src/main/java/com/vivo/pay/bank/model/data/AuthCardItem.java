package com.vivo.pay.bank.model.data;

/**
 * One row of the authorisation card picker: a card or a reserved phone number. {@code type}
 * tells the row kind (1 reserved phone, 4 "add" row, others card kinds).
 */
public class AuthCardItem {

    public String cardNo;
    public int type;

    public AuthCardItem() {
    }

    public AuthCardItem(String cardNo, int type) {
        this.cardNo = cardNo;
        this.type = type;
    }
}
