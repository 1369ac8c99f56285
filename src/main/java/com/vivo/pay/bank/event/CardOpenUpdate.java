package com.vivo.pay.bank.event;

/** A card's pay switch was turned on or off on its manage page. */
public class CardOpenUpdate {

    /** Account number of the changed card. */
    public String cardAcctNo;
    /** New state of the switch. */
    public boolean checked;

    @Override
    public String toString() {
        return "CardOpenUpdate{checked=" + checked + "}";
    }
}
