package com.vivo.pay.bank.event;

/** Posted when card apply ends, so the card-info pages before it close. */
public class PageFinishEvent {

    @Override
    public String toString() {
        return "PageFinishEvent{}";
    }
}
