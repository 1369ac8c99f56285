package com.vivo.pay.bank.event;

/** The "swipe to pay" setting of a card changed. */
public class CardSwipeUpdate {

    public String cardAcctNo;
    public boolean showSwipe;

    public CardSwipeUpdate(String cardAcctNo, boolean showSwipe) {
        this.cardAcctNo = cardAcctNo;
        this.showSwipe = showSwipe;
    }

    @Override
    public String toString() {
        return "CardSwipeUpdate{showSwipe=" + showSwipe + "}";
    }
}
