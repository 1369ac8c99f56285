/*
 * Runs the subclass's list of pay steps in order and calls onChecksPassed once all of them pass. A
 * step that waits or aborts becomes the current step, and activity results are forwarded to it.
 * Each call to runNextStep starts again from the first step, so steps that passed earlier run
 * again.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;

import java.util.List;

public class BaseCheckActivity extends BaseBankActivity implements PayView {

    private PayStep currentTask = null;

    /**
     * Filled in by subclasses; while it is null, runNextStep does nothing.
     */
    protected List<PayStep> tasks = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentTask != null) {
            currentTask.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void runNextStep() {
        currentTask = null;
        if (tasks == null) {
            return;
        }

        // -8: the step waits for a result, any other non-zero value aborts
        for (PayStep task : tasks) {
            int result = task.execute();
            if (result == -8) {
                currentTask = task;
                currentTask.onWait();
                return;
            } else if (result != 0) {
                currentTask = task;
                currentTask.onAbort();
                return;
            }
        }
        onChecksPassed();
    }

    /**
     * Called only when every step returns 0; it is empty by default.
     */
    protected void onChecksPassed() {

    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void showProgressWithTitle(String title) {
        showLoadingWithTitle(title);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
