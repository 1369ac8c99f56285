package com.vivo.pay.bank.event;

/** Posted when the bank-card data clean-up after a device change has finished. */
public class CleanupDoneEvent {

    @Override
    public String toString() {
        return "CleanupDoneEvent{}";
    }
}
