package com.vivo.pay.opensdk.remote.step;

/**
 * A wallet account must be signed in.
 */
public class AccountStep extends PayStep {

    public AccountStep(PayView view) {
        super(view, StepCondition.ACCOUNT);
    }
}
