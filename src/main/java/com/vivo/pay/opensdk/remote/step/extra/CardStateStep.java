package com.vivo.pay.opensdk.remote.step.extra;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The card state can only be read with NFC on.
 */
public class CardStateStep extends PayStep {

    public CardStateStep(PayView view) {
        super(view, StepCondition.NFC);
    }
}
