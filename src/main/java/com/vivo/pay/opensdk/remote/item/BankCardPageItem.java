package com.vivo.pay.opensdk.remote.item;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The add-bank-card page offered when the user has no usable card: adding one needs a signed-in
 * account; with {@code prompt} the user is told when that can't be met.
 */
public class BankCardPageItem extends PayStep {

    public BankCardPageItem(PayView view, boolean prompt) {
        super(view, StepCondition.ACCOUNT, prompt);
    }
}
