package com.vivo.wallet.resources.event;

/** Result of a payment or card-adding flow: the result code its poster gives (0 success for WeChat, -2 cancelled). */
public class PayResultEvent {
    private final int result;

    public PayResultEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public int getResultCode() {
        return result;
    }
}
