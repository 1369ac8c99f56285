package com.vivo.pay.base.verifypin;

import androidx.fragment.app.FragmentActivity;

/**
 * A way of verifying the user before a card operation (by Android version: keyguard dismissal,
 * device credential ...).
 */
public interface VerifyStrategy {
    void verify(FragmentActivity activity, UnlockResultCallback.UnlockListener listener);
}
