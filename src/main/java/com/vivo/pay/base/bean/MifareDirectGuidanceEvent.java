package com.vivo.pay.base.bean;

/**
 * Posted on EventBus to close the door-card guidance page.
 */
public class MifareDirectGuidanceEvent {
    public String aid;

    public MifareDirectGuidanceEvent() {
    }

    public MifareDirectGuidanceEvent(String aid) {
        this.aid = aid;
    }
}
