package com.vivo.pay.base.bank.event;

/**
 * Posted on EventBus when the bank card list may be fetched again.
 */
public class BankRefAllowEvent {

}
