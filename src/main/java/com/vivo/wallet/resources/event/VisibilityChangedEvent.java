package com.vivo.wallet.resources.event;

/** Posted when a floating strip (guide, hover strip) was shown or hidden, so pages can re-lay out. */
public class VisibilityChangedEvent {
    private final long time = System.currentTimeMillis();

    public long getTime() {
        return time;
    }
}
