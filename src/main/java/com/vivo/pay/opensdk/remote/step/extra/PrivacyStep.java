package com.vivo.pay.opensdk.remote.step.extra;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The user must have agreed to the payment privacy statement.
 */
public class PrivacyStep extends PayStep {

    public PrivacyStep(PayView view) {
        super(view, StepCondition.PRIVACY);
    }
}
