package com.vivo.pay.base.bean;

/**
 * Posted on EventBus when the Bluetooth car keys changed: eventType 1 the list changed, 2 a message for the user.
 */
public class CarKeyBleCarkeyListChange {
    public int eventType;
    public String toastMsg;

    public CarKeyBleCarkeyListChange() {
    }

    public CarKeyBleCarkeyListChange(int eventType, String toastMsg) {
        this.eventType = eventType;
        this.toastMsg = toastMsg;
    }
}
