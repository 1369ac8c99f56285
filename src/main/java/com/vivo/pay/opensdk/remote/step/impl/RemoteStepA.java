package com.vivo.pay.opensdk.remote.step.impl;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The server side of the card operation needs the device online.
 */
public class RemoteStepA extends PayStep {

    public RemoteStepA(PayView view) {
        super(view, StepCondition.NETWORK);
    }
}
