package com.vivo.pay.opensdk.remote.step;

/**
 * Paying through the wallet needs a signed-in account.
 */
public class ThirdPayStep extends PayStep {

    public ThirdPayStep(PayView view) {
        super(view, StepCondition.ACCOUNT);
    }

    public ThirdPayStep(PayView view, boolean prompt) {
        super(view, StepCondition.ACCOUNT, prompt);
    }
}
