package com.vivo.pay.base.bank.event;

/**
 * Posted on EventBus while a bind runs: the step reached (1 started, -1 failed).
 */
public class BindProgressEvent {
    public int progress;

    public BindProgressEvent(int progress) {
        this.progress = progress;
    }
}
