package com.vivo.pay.base.bean;

/**
 * Posted on EventBus when the state of a bus card changed, so searches are repeated.
 */
public class BuscardCommonEvent {
    public int type;
    public String aid;

    public BuscardCommonEvent() {
    }

    public BuscardCommonEvent(int type, String aid) {
        this.type = type;
        this.aid = aid;
    }
}
