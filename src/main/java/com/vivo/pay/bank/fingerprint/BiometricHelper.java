package com.vivo.pay.bank.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * One way of asking for the user's fingerprint (BiometricPrompt, FingerprintManager, or none on
 * old devices). Results go to the view model's callback. Codes follow the biometric API:
 * canAuthenticate 0 ready, 11 no fingerprint enrolled, 12 no hardware; isDeviceSecure 0 a screen
 * lock is set, 21 no keyguard, 22 no screen lock.
 */
public abstract class BiometricHelper {

    public static final int ERROR_CANCELED = 5;
    public static final int ERROR_USER_CANCELED = 10;
    public static final int ERROR_NONE_ENROLLED = 11;
    public static final int ERROR_HW_NOT_PRESENT = 12;

    protected FingerprintViewModel.ModelCallback callback;

    /** Errors after which the prompt is simply started again (cancelled by the system). */
    public static boolean isIgnorableError(int errorCode) {
        return errorCode == ERROR_CANCELED;
    }

    public void setCallback(FingerprintViewModel.ModelCallback callback) {
        this.callback = callback;
    }

    public abstract int canAuthenticate(Context context);

    /** Shows the fingerprint prompt; the outcome goes to the callback. */
    public abstract void showPrompt(FragmentActivity activity);

    public int isDeviceSecure(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return 21;
        }
        return km.isDeviceSecure() ? 0 : 22;
    }

    /** Asks for the screen lock (PIN, pattern, password) instead of a fingerprint. */
    public void startForResult(Fragment fragment, int requestCode) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        Intent intent = km == null ? null : km.createConfirmDeviceCredentialIntent(null, null);
        if (intent == null) {
            if (callback != null) {
                callback.onError(ERROR_HW_NOT_PRESENT, null);
            }
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    protected void deliverSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    protected void deliverError(int code, CharSequence message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    protected void deliverCredentialRequest() {
        if (callback != null) {
            callback.onCredentialRequested();
        }
    }
}
