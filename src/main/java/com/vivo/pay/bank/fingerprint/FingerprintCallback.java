package com.vivo.pay.bank.fingerprint;

import android.util.Log;

/** Result of a fingerprint authentication; subclasses override what they handle. */
public abstract class FingerprintCallback {

    public void onSuccess() {
        Log.i("Fingerprint", "authentication succeeded");
    }

    public void onError(int errorCode, CharSequence errorMessage) {
        Log.i("Fingerprint", "authentication error " + errorCode + ": " + errorMessage);
    }

    /** A finger was not recognised, or the user was sent to set up fingerprints or a password. */
    public void onFailure() {
        Log.i("Fingerprint", "authentication failed");
    }
}
