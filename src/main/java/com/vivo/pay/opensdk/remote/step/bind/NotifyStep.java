package com.vivo.pay.opensdk.remote.step.bind;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * Notifying the server of the bind needs the device online.
 */
public class NotifyStep extends PayStep {

    public NotifyStep(PayView view) {
        super(view, StepCondition.NETWORK);
    }
}
