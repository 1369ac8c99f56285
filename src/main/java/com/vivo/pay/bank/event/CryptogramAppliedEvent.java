package com.vivo.pay.bank.event;

/** Posted when the card cryptogram has been applied after face verification. */
public class CryptogramAppliedEvent {

    @Override
    public String toString() {
        return "CryptogramAppliedEvent{}";
    }
}
