/*
 * Authenticates a fingerprint through the platform FingerprintManager and offers a password or
 * keyguard unlock as the other route. startFingerAuth stores the activity and registers this
 * object as its lifecycle observer, which delivers ON_CREATE and so fetches the manager before
 * authenticate is called. Results reach the caller's FingerAuthCallback. One CancellationSignal is
 * shared by startFingerAuth, onStop and cancelAuth; cancelling also clears it so the next start
 * builds a fresh one.
 */
package com.vivo.pay.swing.finger;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.DeviceCheckUtil;
import com.vivo.pay.base.common.util.AppLogger;

import fingerauth.FingerAuthCallback;

import fingerapi.FingerAuthenticator;

import unlock.KeyguardHelper;
import unlock.DeviceStateUtil;
import unlock.PasswordVerifyHelper;

public class FingerImpl29 implements FingerAuthenticator, LifecycleObserver {

    /**
     * Null means no authentication is left to cancel; set in startFingerAuth, cancelled and
     * cleared in onStop and cancelAuth.
     */
    private CancellationSignal cancellationSignal;

    private FingerprintManager fingerprintManager;
    private FragmentActivity fragmentActivity;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        AppLogger.d("FingerImpl29", "on create");
        // Reads fragmentActivity, so that field must be set before this observer is added.
        fingerprintManager = (FingerprintManager) fragmentActivity.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        AppLogger.d("FingerImpl29", "on stop");
        // A cancelled signal stays cancelled, so it is dropped here and startFingerAuth creates a
        // new one next time.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {

    }

    @Override
    public boolean isDialogShowing() {
        // Always false: no dialog of its own is shown here.
        return false;
    }

    @Override
    public void startFingerAuth(final FragmentActivity fragmentActivity, final FingerAuthCallback callback) {
        if (fragmentActivity == null) {
            return;
        }
        // Must come before addObserver, because adding the observer delivers ON_CREATE right away
        // and onCreate uses this field.
        this.fragmentActivity = fragmentActivity;
        fragmentActivity.getLifecycle().addObserver(this);
        // An uncancelled signal from an earlier call is reused rather than replaced.
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        // No crypto object and flags 0; only the match result matters to the callback.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                if (callback != null) {
                    callback.onAuthError(errMsgId);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (callback != null) {
                    callback.onAuthSucceeded(15);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                if (callback != null) {
                    callback.onAuthFailed(15);
                }
            }
        }, null);
    }

    @Override
    public void verifyPwd(FragmentActivity fragmentActivity, FingerAuthCallback callback) {
        // Password is used when the device state asks for it or when the device is not a custom
        // finger device; only the remaining case goes to the keyguard.
        if (DeviceStateUtil.shouldVerifyByPassword(VivoNfcPayApplication.getInstance().getAppContext())) {
            PasswordVerifyHelper.openPasswordVerify(fragmentActivity);
        } else if (!DeviceCheckUtil.isCustomFingerDevice(fragmentActivity)) {
            PasswordVerifyHelper.openPasswordVerify(fragmentActivity);
        } else {
            // requestDismissKeyguard needs API 26, so below it nothing happens and the callback is
            // never called; only success is reported, with 32768.
            if (Build.VERSION.SDK_INT >= 26) {
                KeyguardHelper.requestDismissKeyguard(fragmentActivity, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        if (callback != null) {
                            callback.onAuthSucceeded(32768);
                        }
                        AppLogger.d("FingerImpl29", "unlock success");
                    }
                });
            }
        }
    }

    @Override
    public void cancelAuth() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            AppLogger.i("FingerImpl29", "cancel finger");
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public int canAuthenticate(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // Returns a BiometricManager status code, such as BIOMETRIC_SUCCESS, for strong biometrics
        // only.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }
}
