package com.vivo.pay.opensdk.remote.task;

import com.vivo.pay.opensdk.remote.step.PayView;

/** The chain's PollStep as this flow names it. */
public class PollStep extends com.vivo.pay.opensdk.remote.step.PollStep {

    public PollStep(PayView view) {
        super(view);
    }
}
