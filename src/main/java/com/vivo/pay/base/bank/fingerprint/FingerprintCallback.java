package com.vivo.pay.base.bank.fingerprint;

import android.util.Log;

/**
 * Gets the outcome of a fingerprint check run by {@link FingerprintPayHelper}. Subclasses
 * override the outcomes they act on and call super, which logs them.
 */
public abstract class FingerprintCallback {
    private static final String TAG = "FingerprintCallback";

    public void onSuccess() {
        Log.i(TAG, "fingerprint matched");
    }

    /** The finger did not match; the user may try again. */
    public void onFailed() {
        Log.i(TAG, "fingerprint not matched");
    }

    /** The check stopped (locked out, cancelled, no hardware ...). */
    public void onError(int errorCode, CharSequence errString) {
        Log.w(TAG, "fingerprint error " + errorCode + " " + errString);
    }
}
