/*
 * After a failed verification, shows a toast with the attempts left, or a locked message when none
 * remain, and keeps the last count.
 */
package com.vivo.wallet.resources.utils;

import android.app.Activity;

import com.vivo.wallet.base.utils.ActivityStateUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.resources.R;

/** Tells the user how many verification attempts are left after a failed one. */
public class RetryCounter {
    private final Activity activity;
    private int lastRemaining = -1;

    public RetryCounter(Activity activity) {
        this.activity = activity;
    }

    public void showRetryTip(String code, int remaining) {
        // The count is stored before the liveness check, so getLastRemaining reflects the latest
        // failure even when no toast could be shown.
        lastRemaining = remaining;
        if (!ActivityStateUtils.isActivityAlive(activity)) {
            return;
        }
        // Zero and negative counts both show the locked message.
        if (remaining > 0) {
            ToastUtils.showToast(activity.getString(R.string.wallet_retry_remaining, remaining));
        } else {
            ToastUtils.showToast(activity.getString(R.string.wallet_retry_locked));
        }
    }

    public int getLastRemaining() {
        return lastRemaining;
    }
}
