package com.vivo.wallet.walletresources.event;

/** A settings state changed ("2": the notification permission dialog was dismissed). */
public class StateChangeEvent {
    private final String state;

    public StateChangeEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
