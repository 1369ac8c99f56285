package com.vivo.pay.base.bean;

/**
 * Posted on EventBus when the installed door cards changed: eventType says how (1 opened, 2 deleted, 3 updated, 4 permission changed, 6 moved, 7 renamed).
 */
public class MifareListEvent {
    public int eventType;
    public String aid;
    public String bizType;
    public boolean firstPage;

    public MifareListEvent() {
    }

    public MifareListEvent(int eventType, String aid, String bizType, boolean firstPage) {
        this.eventType = eventType;
        this.aid = aid;
        this.bizType = bizType;
        this.firstPage = firstPage;
    }
}
