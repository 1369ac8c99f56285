/*
 * Turns a WeChat payment into one callback code by racing a pay-result event against a short
 * timeout that is armed when the cashier activity resumes while a payment is pending. markWaiting
 * must be called first, or both the event and the timeout are ignored. onPayEvent and the timeout
 * each clear the waiting flag, and onPayEvent also cancels the timer, so only the first of them
 * reports. A lifecycle observer on the activity arms the timer on resume, cancels it on pause and
 * unregisters itself on destroy; every timer runs on a main-thread Handler.
 */
package com.vivo.wallet.pay.util;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.activity.CashierActivity;
import com.vivo.wallet.resources.event.PayResultEvent;

public class CashierWeChatHelper {

    /**
     * 回调结果 0成功 1失败 2取消 3未知
     */
    public interface ResultCallback {
        void onResult(int result);
    }

    public class WeChatLifeCycleObserver implements LifecycleObserver {
        private final FragmentActivity activity;

        private WeChatLifeCycleObserver(final FragmentActivity activity) {
            this.activity = activity;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // With nothing pending, no timer is needed. Otherwise any earlier timer is removed
            // first, so at most one is ever queued.
            if (!waiting) {
                return;
            }
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.postDelayed(timeoutTask, WAIT_TIME);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            mainHandler.removeCallbacks(timeoutTask);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            mainHandler.removeCallbacks(timeoutTask);
            if (activity != null) {
                activity.getLifecycle().removeObserver(this);
            }
        }
    }

    /**
     * Delay in milliseconds, as postDelayed uses it, between a resume and reporting the unknown
     * result (3).
     */
    private static final int WAIT_TIME = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            waiting = false;
            if (callback != null) {
                callback.onResult(3);
            }
        }
    };

    private final ResultCallback callback;

    private boolean waiting;

    public CashierWeChatHelper(final CashierActivity activity, ResultCallback callback) {
        this.callback = callback;
        // The observer is registered here, so the timeout logic is tied to this activity's
        // lifecycle from construction onwards.
        activity.getLifecycle().addObserver(new WeChatLifeCycleObserver(activity));
    }

    public void markWaiting() {
        waiting = true;
    }

    public void onPayEvent(PayResultEvent payResp) {
        if (payResp == null) {
            return;
        }
        // Events that arrive while no payment is pending, including after the timeout has already
        // fired, are dropped. Mapping: a resultCode of 0 gives 0, -2 gives 2, and any other value,
        // for example -1, gives 1.
        if (waiting) {
            mainHandler.removeCallbacks(timeoutTask);
            waiting = false;
            int result = 1;
            if (payResp.getResultCode() == 0) {
                result = 0;
            } else if (payResp.getResultCode() == -2) {
                result = 2;
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
