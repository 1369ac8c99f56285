package com.vivo.pay.opensdk.remote.interceptor;

import com.vivo.pay.opensdk.remote.step.PayView;

/** The chain's FifthPayStep as this flow names it. */
public class FifthPayStep extends com.vivo.pay.opensdk.remote.step.FifthPayStep {

    public FifthPayStep(PayView view) {
        super(view);
    }
}
