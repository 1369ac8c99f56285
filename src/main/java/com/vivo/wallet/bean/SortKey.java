package com.vivo.wallet.bean;

/** Sort position of a home-page entry. */
public class SortKey {
    private final int order;

    public SortKey(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
