/*
 * Runs one fingerprint check through FingerprintManager inside a dialog and reports the outcome to
 * a FingerAuthCallback. newInstance hands over the callback and the caller's CancellationSignal,
 * and onStart begins the scan. Success, error, the password button and the cancel button all go
 * through finish, which marks the dialog finished, cancels the signal and dismisses. A failed
 * touch only changes the hint and reports onAuthFailed, and the scan keeps running.
 */
package com.vivo.pay.swing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.vivo.pay.swing.R;

import fingerauth.FingerAuthCallback;

/**
 * The in-app fingerprint dialog of devices with an under-display sensor: it runs a
 * FingerprintManager check under the caller's cancellation signal and reports to the callback.
 * "Use password" switches to the password; cancel (or dismissing) cancels the check.
 */
public class FingerDialog extends DialogFragment {
    /**
     * The auth type reported with every success and failure from this dialog.
     */
    private static final int AUTH_TYPE_FINGER = 15;

    private FingerAuthCallback callback;
    private CancellationSignal cancellationSignal;
    private TextView hintView;
    /**
     * Set by finish so that an error arriving after our own cancel is not passed on again, and so
     * that onDestroyView does not cancel a second time.
     */
    private boolean finished;

    /**
     * The callback and signal are held in fields, not arguments, so a dialog recreated by the
     * system has neither and onStart dismisses it.
     */
    public static FingerDialog newInstance(FingerAuthCallback callback, CancellationSignal cancellationSignal) {
        FingerDialog dialog = new FingerDialog();
        dialog.callback = callback;
        dialog.cancellationSignal = cancellationSignal;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        View content = LayoutInflater.from(context).inflate(R.layout.swing_finger_dialog, null);
        hintView = content.findViewById(R.id.swing_finger_hint);
        content.findViewById(R.id.swing_finger_password).setOnClickListener(v -> {
            finish();
            if (callback != null) {
                callback.onSwitchToPassword();
            }
        });
        content.findViewById(R.id.swing_finger_cancel).setOnClickListener(v -> {
            finish();
            if (callback != null) {
                callback.onAuthCanceled(FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED, "");
            }
        });
        return new AlertDialog.Builder(context).setView(content).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback == null || cancellationSignal == null) {
            // Recreated without its caller: nothing to report to.
            dismissAllowingStateLoss();
            return;
        }
        startScan();
    }

    private void startScan() {
        FingerprintManager manager = (FingerprintManager) requireContext().getApplicationContext()
                .getSystemService(Context.FINGERPRINT_SERVICE);
        // A signal that is already cancelled means the caller gave up before the dialog started,
        // so no scan begins.
        if (manager == null || cancellationSignal.isCanceled()) {
            return;
        }
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (finished) {
                    return;
                }
                finish();
                // When onAuthError returns false, the error is turned into a cancel carrying the
                // system's code and text.
                if (callback != null && !callback.onAuthError(errorCode)) {
                    callback.onAuthCanceled(errorCode, errString);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (hintView != null) {
                    hintView.setText(R.string.swing_finger_retry);
                }
                if (callback != null) {
                    callback.onAuthFailed(AUTH_TYPE_FINGER);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                finish();
                if (callback != null) {
                    callback.onAuthSucceeded(AUTH_TYPE_FINGER);
                }
            }
        }, null);
    }

    private void finish() {
        finished = true;
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        // The state-loss variant lets dismissal run even after onSaveInstanceState.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the dialog any other way still stops the scan here, but without telling the
        // callback.
        if (!finished && cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }
}
