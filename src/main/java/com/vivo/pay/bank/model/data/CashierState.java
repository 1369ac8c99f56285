package com.vivo.pay.bank.model.data;

/**
 * State the cashier screen switches to: 1 pay-way list (bindCard: add the list first), 2
 * fingerprint pay, 3 back to the cashier.
 */
public class CashierState {

    public final int type;
    public final boolean bindCard;

    public CashierState(int type) {
        this(type, false);
    }

    public CashierState(int type, boolean bindCard) {
        this.type = type;
        this.bindCard = bindCard;
    }

    @Override
    public String toString() {
        return "CashierState{type=" + type + ", bindCard=" + bindCard + "}";
    }
}
