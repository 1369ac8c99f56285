package com.vivo.wallet.base.biometric;

import android.os.Build;

/** The system biometric prompt is used from Android 9 (API 28) on; older systems use FingerprintManager. */
public class BiometricUtils {
    public static boolean isBiometricPromptEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
