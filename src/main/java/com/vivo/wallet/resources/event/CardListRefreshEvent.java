package com.vivo.wallet.resources.event;

/** Asks the card lists to reload. */
public class CardListRefreshEvent {
    private final long time = System.currentTimeMillis();

    public long getTime() {
        return time;
    }
}
