package com.vivo.pay.opensdk.remote;

/** Posted on EventBus when the add-card flow for a payment finished with a card added. */
public class AddPayResultEvent {
}
