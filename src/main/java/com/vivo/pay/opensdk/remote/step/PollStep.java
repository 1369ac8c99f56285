package com.vivo.pay.opensdk.remote.step;

/**
 * Polls that the device can hold payment cards (NFC and a secure element).
 */
public class PollStep extends PayStep {

    public PollStep(PayView view) {
        super(view, StepCondition.DEVICE);
    }

    public PollStep(PayView view, boolean prompt) {
        super(view, StepCondition.DEVICE, prompt);
    }
}
