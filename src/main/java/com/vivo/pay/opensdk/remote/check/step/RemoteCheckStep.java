/*
 * Makes the server-check step a PayStep on StepCondition.NETWORK; it does not pass without a host
 * context or a connection.
 */
package com.vivo.pay.opensdk.remote.check.step;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The server check needs the device online.
 */
public class RemoteCheckStep extends PayStep {

    public RemoteCheckStep(PayView view) {
        super(view, StepCondition.NETWORK);
    }
}
