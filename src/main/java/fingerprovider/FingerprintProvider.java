package fingerprovider;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import fingerauth.AuthCallback;

/** Fingerprint check and device unlock for systems before Android 9. */
public interface FingerprintProvider {

    void authenticate(FragmentActivity activity, AuthCallback callback);

    void cancelAuthentication();

    void unlockDevice(FragmentActivity activity, AuthCallback callback);

    /** 0 no fingerprint hardware, 1 fingerprints enrolled, 2 hardware but none enrolled. */
    int getFingerprintState(Context context);

    boolean isFingerprintUnlockSupported();
}
