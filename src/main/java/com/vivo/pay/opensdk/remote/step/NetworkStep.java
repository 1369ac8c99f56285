package com.vivo.pay.opensdk.remote.step;

/**
 * The device must be online.
 */
public class NetworkStep extends PayStep {

    public NetworkStep(PayView view, boolean prompt) {
        super(view, StepCondition.NETWORK, prompt);
    }
}
