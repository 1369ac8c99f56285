package com.vivo.pay.bank.model.data;

/** A phone number offered in the phone picker; type 1, 2 or 3 selects its label. */
public class PhoneItem {

    public String number;
    public int type;

    public PhoneItem() {
    }

    public PhoneItem(String number, int type) {
        this.number = number;
        this.type = type;
    }
}
