/*
 * Shows the system authentication prompt limited to the device credential, titled with the app's
 * label, and forwards its outcome to the caller's callback on the main thread. verify builds a new
 * prompt on each call and keeps it, so that dismiss can cancel it. Calling dismiss before verify,
 * or twice, does nothing.
 */
package com.vivo.pay.base.common.verify;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import fingerauth.FingerAuthCallback;

/**
 * Verifies the user by the device's lock screen credential (PIN, pattern or password) through the
 * system prompt, and reports to a FingerAuthCallback: success with code 1 (credential), failure or
 * cancel with the prompt's error.
 */
public class PasswordVerifier {
    /**
     * Passed to onAuthSucceeded to say the user passed with the device credential.
     */
    public static final int AUTH_TYPE_CREDENTIAL = 1;

    private final FragmentActivity activity;
    private BiometricPrompt prompt;

    public PasswordVerifier(FragmentActivity activity) {
        this.activity = activity;
    }

    public void verify(final FingerAuthCallback callback) {
        // The main executor makes both callbacks run on the UI thread.
        prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        if (callback != null) {
                            callback.onAuthSucceeded(AUTH_TYPE_CREDENTIAL);
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        if (callback != null) {
                            callback.onAuthCanceled(errorCode, String.valueOf(errString));
                        }
                    }
                });
        // With DEVICE_CREDENTIAL as the only authenticator no negative button is set; the builder
        // asks for one only when a biometric class is allowed.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build();
        prompt.authenticate(info);
    }

    public void dismiss() {
        if (prompt != null) {
            // Cleared so that a later dismiss does nothing until verify runs again.
            prompt.cancelAuthentication();
            prompt = null;
        }
    }
}
