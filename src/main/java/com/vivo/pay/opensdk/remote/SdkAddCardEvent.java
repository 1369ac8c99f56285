package com.vivo.pay.opensdk.remote;

/** Posted on EventBus when a card was added for an SDK caller, so its waiting flow goes on. */
public class SdkAddCardEvent {
}
