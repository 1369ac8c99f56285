package com.vivo.pay.base.module.event;

/**
 * Posted when the card list must be loaded again (cards were added).
 */
public class RefreshEvent {
}
