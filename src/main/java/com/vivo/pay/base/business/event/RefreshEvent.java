package com.vivo.pay.base.business.event;

/** Posted on EventBus when the cards of the wallet must be queried again. */
public class RefreshEvent {
}
