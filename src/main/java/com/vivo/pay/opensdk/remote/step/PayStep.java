package com.vivo.pay.opensdk.remote.step;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * One precondition of a payment chain. {@link #check()} answers 0 when it holds, -8 when the user
 * can put it right on another screen (the step then waits for that screen's result) and -1 when
 * not. A waiting step opens its screen in {@link #start()}; when the result comes back it asks the
 * host to run the chain again. A failing step shows why. The host calls the same few members by
 * several names (execute/getStatus/getState, onWait/handlePending/handleSpecialState, ...), each of
 * which forwards here.
 */
public abstract class PayStep {
    public static final int PASS = 0;
    public static final int WAIT = -8;
    public static final int FAIL = -1;
    public static final int REQUEST_CODE = 0x5A17;

    protected PayView view;
    protected final boolean prompt;
    private final StepCondition condition;

    protected PayStep(PayView view, StepCondition condition) {
        this(view, condition, true);
    }

    /**
     * @param prompt whether a failing step tells the user why (a waiting step always opens its
     *               screen)
     */
    protected PayStep(PayView view, StepCondition condition, boolean prompt) {
        this.view = view;
        this.condition = condition;
        this.prompt = prompt;
    }

    public StepCondition getCondition() {
        return condition;
    }

    protected Context context() {
        Activity activity = view == null ? null : view.getActivity();
        return activity;
    }

    public int check() {
        Context context = context();
        if (context == null) {
            return FAIL;
        }
        if (condition.holds(context)) {
            return PASS;
        }
        if (condition == StepCondition.PRIVACY || condition.remedy(context) != null) {
            return WAIT;
        }
        return FAIL;
    }

    /** Opens the screen that can put the condition right, or tells why it can't be. */
    public void start() {
        Context context = context();
        if (context == null) {
            return;
        }
        if (condition == StepCondition.PRIVACY) {
            askPrivacy();
            return;
        }
        Intent intent = condition.remedy(context);
        if (intent == null) {
            handleFailure();
            return;
        }
        try {
            if (view instanceof Fragment) {
                ((Fragment) view).startActivityForResult(intent, REQUEST_CODE);
            } else if (view.getActivity() != null) {
                view.getActivity().startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            handleFailure();
        }
    }

    private void askPrivacy() {
        new AlertDialog.Builder(view.getActivity())
                .setTitle("隐私政策")
                .setMessage("使用支付功能需要您同意隐私政策，是否同意？")
                .setPositiveButton("同意", (dialog, which) -> {
                    StepCondition.setPrivacyAgreed(view.getActivity(), true);
                    view.runNextStep();
                })
                .setNegativeButton("取消", (dialog, which) -> handleFailure())
                .show();
    }

    /** Tells the user why the chain stopped. */
    public void handleFailure() {
        if (prompt && view != null) {
            view.showToast(condition.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || view == null) {
            return;
        }
        Context context = context();
        if (context != null && condition.holds(context)) {
            view.runNextStep();
        } else {
            handleFailure();
        }
    }

    /** Drops the host; the step answers FAIL afterwards. */
    public void release() {
        view = null;
    }

    public int execute() {
        return check();
    }

    public int getStatus() {
        return check();
    }

    public int getState() {
        return check();
    }

    public int getProcess() {
        return check();
    }

    public void onWait() {
        start();
    }

    public void handlePending() {
        start();
    }

    public void handleSpecialState() {
        start();
    }

    /** A runner that has no waiting state stops here: a step that can be put right still opens its screen. */
    public void onAbort() {
        if (check() == WAIT) {
            start();
        } else {
            handleFailure();
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void stop() {
        release();
    }
}
