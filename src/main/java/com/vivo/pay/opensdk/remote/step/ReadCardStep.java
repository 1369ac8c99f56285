package com.vivo.pay.opensdk.remote.step;

/**
 * Reading a card needs NFC on.
 */
public class ReadCardStep extends PayStep {

    public ReadCardStep(PayView view) {
        super(view, StepCondition.NFC);
    }
}
