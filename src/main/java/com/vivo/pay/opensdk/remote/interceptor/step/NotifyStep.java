/*
 * Makes the notify step a PayStep on the NETWORK condition, with prompting on, so a failing check
 * tells the user why.
 */
package com.vivo.pay.opensdk.remote.interceptor.step;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * Notifying the server needs the device online.
 */
public class NotifyStep extends PayStep {

    public NotifyStep(PayView view) {
        super(view, StepCondition.NETWORK);
    }
}
