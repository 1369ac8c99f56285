package com.vivo.pay.opensdk.remote.step.bind;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The server check of the bind needs the device online.
 */
public class RemoteCheckStep extends PayStep {

    public RemoteCheckStep(PayView view) {
        super(view, StepCondition.NETWORK);
    }
}
