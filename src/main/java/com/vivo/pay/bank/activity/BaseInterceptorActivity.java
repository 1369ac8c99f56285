/*
 * Abstract step runner for interceptor chains. Subclasses supply tasks and implement
 * startInterceptors and onAllPassed. runNextStep runs the steps in order: a -8 result makes a step
 * current and calls onWait, any other non-zero result aborts it, and onAllPassed runs once every
 * step returns 0. onDestroy releases each step and drops the list. finishOnIdle delays finish
 * until the message queue is idle.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;

import java.util.List;

public abstract class BaseInterceptorActivity extends BaseBankActivity
        implements PayView {
    protected List<PayStep> tasks = null;

    private PayStep currentTask = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentTask != null) {
            currentTask.onActivityResult(requestCode, resultCode, data);
        }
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

    @Override
    public void runNextStep() {
        currentTask = null;
        int result;
        // Every call starts at the first step, so steps that already passed run again. The log
        // records each step's result.
        for (PayStep runner : tasks) {
            result = runner.execute();
            LogUtil.i("BaseInterceptor", "process:" + result);
            if (result == -8) {
                currentTask = runner;
                currentTask.onWait();
                return;
            } else if (result != 0) {
                //error occur
                currentTask = runner;
                currentTask.onAbort();
                return;
            }
        }
        onAllPassed();
    }

    protected abstract void startInterceptors();

    protected abstract void onAllPassed();

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void showProgressWithTitle(String title) {
        showLoadingWithTitle(title);
    }

    /**
     * Uses the calling thread's queue, so call it on a thread that has a looper. Returning false
     * removes the handler after it runs once, so finish is called only one time.
     */
    public void finishOnIdle() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                finish();
                return false;
            }
        });
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
