package com.vivo.pay.bank.event;

/** Posted to ask the bank-card list screen to start binding a new card. */
public class BankBindEvent {

    @Override
    public String toString() {
        return "BankBindEvent{}";
    }
}
