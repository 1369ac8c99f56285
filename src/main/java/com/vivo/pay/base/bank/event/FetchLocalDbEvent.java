package com.vivo.pay.base.bank.event;

/**
 * Posted on EventBus when the card list must be reloaded from the local database.
 */
public class FetchLocalDbEvent {

}
