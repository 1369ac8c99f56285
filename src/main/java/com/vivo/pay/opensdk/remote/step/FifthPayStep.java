package com.vivo.pay.opensdk.remote.step;

/**
 * A payment card needs a secure screen lock.
 */
public class FifthPayStep extends PayStep {

    public FifthPayStep(PayView view) {
        super(view, StepCondition.SECURITY);
    }

    public FifthPayStep(PayView view, boolean prompt) {
        super(view, StepCondition.SECURITY, prompt);
    }
}
