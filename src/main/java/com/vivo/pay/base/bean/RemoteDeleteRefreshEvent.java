package com.vivo.pay.base.bean;

/**
 * Posted on EventBus after a card was deleted from another phone, so card lists reload.
 */
public class RemoteDeleteRefreshEvent {

}
