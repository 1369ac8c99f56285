package com.vivo.pay.bank.event;

/** Posted when a bind-card flow ends, so the pages opened for it close themselves. */
public class BankFlowFinishedEvent {

    @Override
    public String toString() {
        return "BankFlowFinishedEvent{}";
    }
}
