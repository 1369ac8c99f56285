package com.vivo.pay.opensdk.remote.step.extra;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * A secure screen lock must be set.
 */
public class SecurityStep extends PayStep {

    public SecurityStep(PayView view) {
        super(view, StepCondition.SECURITY);
    }
}
