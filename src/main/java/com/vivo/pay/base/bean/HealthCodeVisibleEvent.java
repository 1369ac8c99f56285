/*
 * Event object carrying one visibility flag given at construction.
 */
package com.vivo.pay.base.bean;

public class HealthCodeVisibleEvent {
    public boolean isVisible;

    public HealthCodeVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
