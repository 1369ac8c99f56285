package com.vivo.pay.base.bean;

/**
 * Posted on EventBus when a verification switch of the card bag changed (type 2 door cards, 7 ID cards).
 */
public class VerifyEncodeEvent {
    public boolean checked;
    public int type;

    public VerifyEncodeEvent() {
    }

    public VerifyEncodeEvent(boolean checked, int type) {
        this.checked = checked;
        this.type = type;
    }
}
