package fingerapi;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import fingerauth.FingerAuthCallback;

/** A way of verifying the user before a card is used: fingerprint, or the device password. */
public interface FingerAuthenticator {

    boolean isDialogShowing();

    void startFingerAuth(FragmentActivity activity, FingerAuthCallback callback);

    /** Verifies with the device password (or by dismissing the keyguard). */
    void verifyPwd(FragmentActivity activity, FingerAuthCallback callback);

    void cancelAuth();

    /** BiometricManager's answer for strong biometrics (0 = can authenticate). */
    int canAuthenticate(Context context);
}
