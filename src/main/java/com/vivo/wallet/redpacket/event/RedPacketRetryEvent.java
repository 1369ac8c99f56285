package com.vivo.wallet.redpacket.event;

/** The user asks to load the red-packet page again. */
public class RedPacketRetryEvent {
}
