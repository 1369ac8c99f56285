/*
 * Keeps one int state. pause works only from running, resume only from paused, and stop only from
 * running or paused. Each transition goes through setState, which writes "is running" into the
 * LiveData and calls the listener's onShow for running or onHide otherwise. start is unguarded and
 * rebinds the activity, the fusion flag and the LiveData each time.
 */
package com.vivo.pay.base.core.task;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.listener.BankCardListener;

import java.lang.ref.WeakReference;

/**
 * The card verification as a small state machine: idle, running, paused, stopped. Starting and
 * resuming show the secure keyboard (the listener's onShow), pausing and stopping hide it.
 */
public class CardVerifyControllerImpl implements CardVerifyController {
    private static final String TAG = "CardVerifyController";

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    private BankCardListener listener;
    /**
     * Held weakly so that the controller never keeps a finished activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private MutableLiveData<Boolean> running;
    private boolean fusion;
    private int state = STATE_IDLE;

    @Override
    public void setListener(BankCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Activity activity, boolean isFusion, MutableLiveData<Boolean> running) {
        this.activityRef = new WeakReference<>(activity);
        this.fusion = isFusion;
        this.running = running;
        // Because start has no guard, calling it while already running fires onShow again, and
        // calling it after stop restarts the controller.
        setState(STATE_RUNNING);
    }

    @Override
    public void pause() {
        if (state == STATE_RUNNING) {
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void resume() {
        if (state == STATE_PAUSED) {
            setState(STATE_RUNNING);
        }
    }

    @Override
    public void stop() {
        // From idle or stopped, this does nothing, so no extra onHide is sent.
        if (state == STATE_RUNNING || state == STATE_PAUSED) {
            setState(STATE_STOPPED);
        }
    }

    @Override
    public void cancel() {
        stop();
    }

    @Override
    public void confirmCard(boolean success, String errorMsg, MutableLiveData<String> errors) {
        Log.i(TAG, "confirmCard " + success + " fusion=" + fusion);
        // Success ends verification. Failure leaves the state as it is and only reports the
        // message, and with a null errors the message is dropped.
        if (success) {
            stop();
        } else if (errors != null) {
            // LiveData.setValue must run on the main thread, so confirmCard has to be called
            // there.
            errors.setValue(errorMsg);
        }
    }

    @Override
    public void destroy() {
        // stop runs before the references are cleared, so the listener and LiveData still receive
        // the final hide and false.
        stop();
        listener = null;
        running = null;
        activityRef = null;
    }

    public int getState() {
        return state;
    }

    public boolean isFusion() {
        return fusion;
    }

    private void setState(int newState) {
        state = newState;
        if (running != null) {
            // This setValue is also main-thread only, so while a LiveData is bound, every state
            // change must happen on the main thread.
            running.setValue(newState == STATE_RUNNING);
        }
        if (listener == null) {
            return;
        }
        if (newState == STATE_RUNNING) {
            listener.onShow();
        } else {
            listener.onHide();
        }
    }
}
