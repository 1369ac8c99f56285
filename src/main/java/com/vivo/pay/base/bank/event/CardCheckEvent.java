package com.vivo.pay.base.bank.event;

/**
 * Posted on EventBus with the outcome of a card check (-1 failed).
 */
public class CardCheckEvent {
    public int result;

    public CardCheckEvent(int result) {
        this.result = result;
    }
}
