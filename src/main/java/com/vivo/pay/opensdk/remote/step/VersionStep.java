package com.vivo.pay.opensdk.remote.step;

/**
 * The system must be recent enough for card payment.
 */
public class VersionStep extends PayStep {

    public VersionStep(PayView view, boolean prompt) {
        super(view, StepCondition.VERSION, prompt);
    }
}
