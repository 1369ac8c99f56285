package com.vivo.pay.opensdk.remote.step.common;

import com.vivo.pay.opensdk.remote.step.PayView;

/** The chain's ThirdPayStep as this flow names it. */
public class ThirdPayStep extends com.vivo.pay.opensdk.remote.step.ThirdPayStep {

    public ThirdPayStep(PayView view) {
        super(view);
    }
}
