package com.vivo.pay.base.common.event;

/**
 * Posted when the pay flow ends, so its open pages close.
 */
public class FinishEvent {
}
