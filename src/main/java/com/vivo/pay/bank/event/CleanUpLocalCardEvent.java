package com.vivo.pay.bank.event;

/** Posted after the local cards were cleaned up, so the card list reloads. */
public class CleanUpLocalCardEvent {

    @Override
    public String toString() {
        return "CleanUpLocalCardEvent{}";
    }
}
