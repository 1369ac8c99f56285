package com.vivo.pay.opensdk.remote.step;

/**
 * The device must offer the card service (NFC and a secure element).
 */
public class ServiceStep extends PayStep {

    public ServiceStep(PayView view) {
        super(view, StepCondition.DEVICE);
    }
}
