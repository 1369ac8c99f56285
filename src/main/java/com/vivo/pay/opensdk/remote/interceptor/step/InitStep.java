package com.vivo.pay.opensdk.remote.interceptor.step;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The quick bind starts only on a device that can hold payment cards.
 */
public class InitStep extends PayStep {

    public InitStep(PayView view) {
        super(view, StepCondition.DEVICE);
    }
}
