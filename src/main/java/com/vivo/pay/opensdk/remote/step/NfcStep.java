package com.vivo.pay.opensdk.remote.step;

/**
 * NFC must be on.
 */
public class NfcStep extends PayStep {

    public NfcStep(PayView view, boolean prompt) {
        super(view, StepCondition.NFC, prompt);
    }
}
