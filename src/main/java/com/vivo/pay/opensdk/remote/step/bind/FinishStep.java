package com.vivo.pay.opensdk.remote.step.bind;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The bound card is stored under the signed-in account.
 */
public class FinishStep extends PayStep {

    public FinishStep(PayView view) {
        super(view, StepCondition.ACCOUNT);
    }
}
