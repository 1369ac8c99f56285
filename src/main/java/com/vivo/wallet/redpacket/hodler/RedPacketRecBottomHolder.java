package com.vivo.wallet.redpacket.hodler;

/**
 * not in use , bottom item of RedPacket Records.
 */
@Deprecated
public class RedPacketRecBottomHolder extends RedPacketPageBaseHolder {

    /**
     * Passes no item view to the base holder and has no layout of its own.
     */
    protected RedPacketRecBottomHolder() {
        super(null);
    }
}
