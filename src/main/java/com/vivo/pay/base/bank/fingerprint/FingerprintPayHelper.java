/*
 * Wraps FingerprintManagerCompat so one check at a time runs and its outcomes reach a
 * FingerprintCallback. Each start cancels the running check before a new CancellationSignal is
 * stored; the error callback compares signals so the cancellation error of a replaced check is
 * dropped. A missing sensor or no enrolled finger is reported at once as ERROR_UNAVAILABLE. Failed
 * matches are counted across checks until one succeeds.
 */
package com.vivo.pay.base.bank.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Runs a fingerprint check for a payment or a delete and reports to a {@link FingerprintCallback}.
 * A check started while one runs replaces it.
 */
public class FingerprintPayHelper {
    /** errorCode given when the device has no fingerprint hardware or no enrolled finger. */
    public static final int ERROR_UNAVAILABLE = -1;

    private final Context context;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;
    private int failedAttempts;

    public FingerprintPayHelper(Context context, FingerprintCallback callback) {
        // Keeps the application context when there is one, so the helper does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public void start() {
        authenticate();
    }

    public void startVerify() {
        authenticate();
    }

    public void authenticate() {
        authenticate(0);
    }

    /** Starts a check; flags are passed on to the fingerprint service. */
    public void authenticate(int flags) {
        cancel();
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            if (callback != null) {
                callback.onError(ERROR_UNAVAILABLE, "fingerprint unavailable");
            }
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, flags, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The failure count resets only here, on a match.
                failedAttempts = 0;
                cancellationSignal = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                failedAttempts++;
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // An error from an older signal, e.g. the cancel error of a check replaced by a
                // later start, is ignored; after a plain cancel() the stored signal is null, so
                // that cancel error still reaches the callback.
                if (cancellationSignal != null && cancellationSignal != signal) {
                    return;
                }
                cancellationSignal = null;
                if (callback != null) {
                    callback.onError(errMsgId, errString);
                }
            }
        }, null);
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
