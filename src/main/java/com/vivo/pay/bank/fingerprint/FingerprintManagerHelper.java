/*
 * Listens to the fingerprint sensor through the platform FingerprintManager and reports the
 * outcome to the base class callback. The cancellation field holds the signal of the current
 * listening session, and each showPrompt cancels the previous session before it starts a new one.
 */
package com.vivo.pay.bank.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

/**
 * Fingerprint through the platform FingerprintManager (Android 6 to 8). It has no UI of its own:
 * the sensor is listened to until a finger is recognised or an error ends it.
 */
@SuppressWarnings("deprecation")
public class FingerprintManagerHelper extends BiometricHelper {

    private CancellationSignal cancellation;

    /**
     * On a device without the fingerprint feature this can be null, and both callers check for
     * that.
     */
    private static FingerprintManager manager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @Override
    public int canAuthenticate(Context context) {
        FingerprintManager fm = manager(context);
        // Hardware is checked before enrolment, so a device with no sensor gives 12 and not 11.
        if (fm == null || !fm.isHardwareDetected()) {
            return ERROR_HW_NOT_PRESENT;
        }
        return fm.hasEnrolledFingerprints() ? 0 : ERROR_NONE_ENROLLED;
    }

    @Override
    public void showPrompt(FragmentActivity activity) {
        FingerprintManager fm = manager(activity);
        if (fm == null) {
            deliverError(ERROR_HW_NOT_PRESENT, null);
            return;
        }
        // Cancelling the earlier session means only one listener holds the sensor at a time.
        if (cancellation != null) {
            cancellation.cancel();
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        // No crypto object, flags 0 and a null handler, so the callbacks arrive on the main
        // looper.
        fm.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancellation = null;
                deliverSuccess();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A session cancelled by a newer showPrompt still reports its cancel error, and
                // that error still reaches the callback. The identity check stops it from clearing
                // the newer session's signal.
                if (cancellation == signal) {
                    cancellation = null;
                }
                deliverError(errorCode, errString);
            }
        }, null);
    }
}
