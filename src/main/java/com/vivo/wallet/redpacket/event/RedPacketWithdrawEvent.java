package com.vivo.wallet.redpacket.event;

/** A withdrawal of the balance was started. */
public class RedPacketWithdrawEvent {
}
