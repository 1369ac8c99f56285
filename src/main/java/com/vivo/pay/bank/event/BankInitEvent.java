package com.vivo.pay.bank.event;

/**
 * Result of the secure-element (eSE) initialisation sent by the init receiver. {@code flag} and
 * {@code result} carry the same value: 1 initialised, 0 failed, others unknown.
 */
public class BankInitEvent {

    public int flag;
    public int result;

    public BankInitEvent(int result) {
        this.flag = result;
        this.result = result;
    }

    @Override
    public String toString() {
        return "BankInitEvent{result=" + result + "}";
    }
}
