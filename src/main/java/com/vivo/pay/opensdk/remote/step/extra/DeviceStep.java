package com.vivo.pay.opensdk.remote.step.extra;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The device must be able to hold payment cards.
 */
public class DeviceStep extends PayStep {

    public DeviceStep(PayView view) {
        super(view, StepCondition.DEVICE);
    }
}
