/*
 * Checks and runs strong-biometric authentication through AndroidX BiometricPrompt and translates
 * the outcome into the base class's codes and callback. canAuthenticate maps the manager's status
 * to 0, 11 or 12, and showPrompt builds a prompt whose "use password" button leads to a
 * screen-lock request instead of an error.
 */
package com.vivo.pay.bank.fingerprint;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.R;

/** Fingerprint through AndroidX BiometricPrompt (strong biometrics). */
public class BiometricPromptHelper extends BiometricHelper {

    @Override
    public int canAuthenticate(Context context) {
        // Only BIOMETRIC_STRONG counts, so a device enrolled with weak biometrics alone is not
        // reported as ready.
        int result = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        switch (result) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return 0;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return ERROR_NONE_ENROLLED;
            // Every other status, such as no hardware, hardware unavailable or an unknown status,
            // becomes 12, so callers cannot tell these apart.
            default:
                return ERROR_HW_NOT_PRESENT;
        }
    }

    @Override
    public void showPrompt(FragmentActivity activity) {
        // The main-thread executor makes the callbacks below run on the UI thread.
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        deliverSuccess();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        // The negative button ends the prompt with ERROR_NEGATIVE_BUTTON, which
                        // becomes a credential request; any other error passes on with its API
                        // code, for example 5, which isIgnorableError accepts.
                        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            deliverCredentialRequest();
                        } else {
                            deliverError(errorCode, errString);
                        }
                    }
                });
        // The negative button text is needed because only biometric authenticators are allowed;
        // without it build() throws.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.bank_fingerprint_prompt_title))
                .setSubtitle(activity.getString(R.string.bank_fingerprint_prompt_subtitle))
                .setNegativeButtonText(activity.getString(R.string.bank_fingerprint_use_password))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        prompt.authenticate(info);
    }
}
