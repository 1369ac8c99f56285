package com.vivo.pay.opensdk.remote.step.impl;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The result is stored under the signed-in account.
 */
public class FinishStep extends PayStep {

    public FinishStep(PayView view) {
        super(view, StepCondition.ACCOUNT);
    }
}
