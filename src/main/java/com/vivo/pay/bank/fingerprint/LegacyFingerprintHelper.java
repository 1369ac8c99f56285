package com.vivo.pay.bank.fingerprint;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/** Devices before Android 6 have no fingerprint API: there is nothing to authenticate with. */
public class LegacyFingerprintHelper extends BiometricHelper {

    @Override
    public int canAuthenticate(Context context) {
        return ERROR_HW_NOT_PRESENT;
    }

    @Override
    public int isDeviceSecure(Context context) {
        return 21;
    }

    @Override
    public void showPrompt(FragmentActivity activity) {
        deliverError(ERROR_HW_NOT_PRESENT, null);
    }
}
