package com.vivo.pay.base.bank.event;

/**
 * Posted on EventBus when the wallet pay binding of a card was removed.
 */
public class UnbindVivoPayEvent {
    public boolean success;
    public String type;

    public UnbindVivoPayEvent(boolean success) {
        this.success = success;
    }
}
