/*
 * Bank activity with a transparent status bar that runs its pay steps in a single pass. Unlike the
 * other step runners here, any non-zero result, -8 included, aborts the step. The aborted step is
 * kept as current so later activity results still reach it. When every step returns 0,
 * onTasksFinished(0) is called. onDestroy releases and drops the steps.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.R;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.wallet.base.toast.TransparentStatusBar;

import java.util.List;

public class BaseTransparentBankActivity extends BaseBankActivity implements PayView {

    protected List<PayStep> tasks;
    private PayStep currentTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already coloured the status bar with the
        // transparent colour from getBackgroundColorRes.
        TransparentStatusBar.apply(this, getResources().getColor(R.color.transparent_background));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentTask != null) {
            currentTask.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void runNextStep() {
        // When tasks is null this does nothing, and onTasksFinished is not called.
        if (tasks == null) {
            return;
        }
        int result;
        for (PayStep task : tasks) {
            result = task.execute();
            LogUtil.i("TransparentBase", "process:" + result);
            if (result != 0) {
                //error occur
                currentTask =  task;
                task.onAbort();
                return;
            }
        }
        onTasksFinished(0);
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
    protected void onDestroy() {
        super.onDestroy();
        if (tasks != null) {
            for (PayStep task : tasks) {
                task.release();
            }
            tasks.clear();
            tasks = null;
        }
        currentTask = null;
    }

    /**
     * runNextStep passes 0 here when every step passes; it is empty by default.
     */
    protected void onTasksFinished(int result) {
    }

    @Override
    protected int getBackgroundColorRes() {
        // This is the colour BaseBankActivity.onCreate uses for the status bar.
        return android.R.color.transparent;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
