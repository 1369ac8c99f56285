package com.vivo.wallet.resources.event;

/** Asks pages to refresh; {@code force} also drops cached data. */
public class RefreshEvent {
    private final boolean force;

    public RefreshEvent(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }
}
