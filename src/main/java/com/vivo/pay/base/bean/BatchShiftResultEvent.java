package com.vivo.pay.base.bean;

import java.util.List;

/**
 * Posted on EventBus when a batch of cards was moved onto this phone.
 */
public class BatchShiftResultEvent {
    public boolean success;
    public List<String> aids;

    public BatchShiftResultEvent() {
    }

    public BatchShiftResultEvent(boolean success, List<String> aids) {
        this.success = success;
        this.aids = aids;
    }
}
