package com.vivo.wallet.redpacket.event;

/** The balance card changes its layout: 0 the action area was folded away, 1 it asks to open. */
public class RedPacketLayoutEvent {
    private final int type;

    public RedPacketLayoutEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
