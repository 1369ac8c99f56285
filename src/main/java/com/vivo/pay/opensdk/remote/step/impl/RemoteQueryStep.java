/*
 * Binds the server query step to StepCondition.NETWORK; that condition's remedy opens the wireless
 * settings screen.
 */
package com.vivo.pay.opensdk.remote.step.impl;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The server query needs the device online.
 */
public class RemoteQueryStep extends PayStep {

    public RemoteQueryStep(PayView view) {
        super(view, StepCondition.NETWORK);
    }
}
