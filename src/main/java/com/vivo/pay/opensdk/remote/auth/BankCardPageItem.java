package com.vivo.pay.opensdk.remote.auth;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.StepCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The preconditions of a bank-card authorization (online, signed in, and for a card on this
 * phone NFC on), run as a small step chain for a {@link PayAuthCallback} screen. When the last
 * missing one is met, the screen is asked to authorize again.
 */
public class BankCardPageItem implements PayAuthHandler, PayView {
    private final PayAuthCallback callback;
    private final List<PayStep> steps = new ArrayList<>();
    private PayStep current;

    /**
     * @param needNfc whether the card is used on this phone, so NFC must be on
     */
    public BankCardPageItem(PayAuthCallback callback, boolean needNfc) {
        this.callback = callback;
        steps.add(new Step(this, StepCondition.NETWORK));
        steps.add(new Step(this, StepCondition.ACCOUNT));
        if (needNfc) {
            steps.add(new Step(this, StepCondition.NFC));
        }
    }

    @Override
    public int getProcess() {
        current = null;
        for (PayStep step : steps) {
            int state = step.check();
            if (state != PayStep.PASS) {
                current = step;
                return state;
            }
        }
        return PayStep.PASS;
    }

    @Override
    public void startProcess() {
        if (getProcess() == PayStep.PASS) {
            callback.confirmAuthorization();
            return;
        }
        if (current.check() == PayStep.WAIT) {
            current.start();
        } else {
            current.handleFailure();
            callback.onRetry();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return callback.getHostActivity();
    }

    @Override
    public void runNextStep() {
        callback.confirmAuthorization();
    }

    @Override
    public void showMessage(String message) {
        callback.showMessage(message);
    }

    private static final class Step extends PayStep {
        Step(PayView view, StepCondition condition) {
            super(view, condition);
        }
    }
}
