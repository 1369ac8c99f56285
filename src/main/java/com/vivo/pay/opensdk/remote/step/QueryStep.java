package com.vivo.pay.opensdk.remote.step;

/**
 * Querying the card issuer needs the device online.
 */
public class QueryStep extends PayStep {

    public QueryStep(PayView view) {
        super(view, StepCondition.NETWORK);
    }

    public QueryStep(PayView view, boolean prompt) {
        super(view, StepCondition.NETWORK, prompt);
    }
}
