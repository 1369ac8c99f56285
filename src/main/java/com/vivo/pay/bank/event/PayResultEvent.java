package com.vivo.pay.bank.event;

/** Posted by the web pay result page when a web/JS payment has ended. */
public class PayResultEvent {

    @Override
    public String toString() {
        return "PayResultEvent{}";
    }
}
