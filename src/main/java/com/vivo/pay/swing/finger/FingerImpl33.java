/*
 * Runs a fingerprint check by one of three routes and reports to a FingerAuthCallback.
 * startFingerAuth registers this object as a lifecycle observer, then picks the route: on a custom
 * finger device either a FingerDialog driven by a new CancellationSignal or, when that dialog is
 * not supported, a keyguard unlock; on other devices a BiometricPrompt limited to strong
 * biometrics. verifyPwd offers a password check through one reused PasswordVerifier. cancelAuth
 * tears down whichever of the signal, dialog, verifier and prompt exist, while onStop cancels only
 * the signal and onDestroy only the prompt.
 */
package com.vivo.pay.swing.finger;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.pay.base.common.util.StringResUtil;
import com.vivo.pay.base.common.util.DeviceCheckUtil;
import com.vivo.pay.base.common.util.AppLogger;
import com.vivo.pay.base.common.verify.PasswordVerifier;
import com.vivo.pay.swing.fragment.FingerDialog;

import java.util.concurrent.Executor;

import fingerauth.FingerAuthCallback;

import swingres.SwingStrings;

import fingerapi.FingerAuthenticator;

import feature.FeatureUtil;

public class FingerImpl33 implements FingerAuthenticator, LifecycleObserver {

    /**
     * Handed to the FingerDialog; null means no dialog session is left to cancel.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Posts authenticate onto the main thread after startFingerAuthSystem returns.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FingerDialog fingerDialog;

    private PasswordVerifier passwordVerifier;

    private BiometricPrompt biometricPrompt;
    /**
     * Rebuilt on each system start; the posted runnable reads the fields when it runs, so a newer
     * start replaces what it shows.
     */
    private BiometricPrompt.PromptInfo promptInfo;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (biometricPrompt != null) {
            // Only the system prompt is stopped on destroy; the dialog signal was already handled
            // by onStop.
            biometricPrompt.cancelAuthentication();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        AppLogger.d("FingerImpl33", "on stop");
        // A cancelled signal stays cancelled, so it is cleared and startFingerAuth makes a new
        // one.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public boolean isDialogShowing() {
        // Covers only the FingerDialog; a visible BiometricPrompt or password screen returns
        // false.
        return fingerDialog != null && fingerDialog.isVisible();
    }

    @Override
    public void cancelAuth() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            AppLogger.i("FingerImpl33", "cancel finger");
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        if (fingerDialog != null) {
            fingerDialog.dismiss();
        }
        if (passwordVerifier != null) {
            passwordVerifier.dismiss();
        }
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
        }
    }

    @Override
    public void startFingerAuth(FragmentActivity context, final FingerAuthCallback callback) {
        AppLogger.d("FingerImpl33", "startFingerAuth");
        if (context == null) {
            AppLogger.e("FingerImpl33", "startFingerAuth: activity == null.");
            return;
        }
        // LifecycleRegistry ignores an observer that is already added, so repeated calls register
        // it once.
        context.getLifecycle().addObserver(this);
        if (DeviceCheckUtil.isCustomFingerDevice(context)) {
            // Without dialog support the keyguard unlock stands in for the fingerprint check.
            if (!FeatureUtil.isFingerDialogSupported()) {
                verifyWithKeyguard(context, callback);
            } else {
                cancellationSignal = new CancellationSignal();
                // A dialog from an earlier call is dismissed before the new one replaces it, so
                // only one is shown.
                if (fingerDialog != null) {
                    fingerDialog.dismiss();
                }
                fingerDialog = FingerDialog.newInstance(callback, cancellationSignal);
                fingerDialog.show(context.getSupportFragmentManager(), "FingerImpl33");
            }
        } else {
            startFingerAuthSystem(context, callback);
        }
    }

    private void verifyWithKeyguard(FragmentActivity context, final FingerAuthCallback callback) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // When the keyguard is not locked nothing is done and the callback is never called.
        if (mKeyguardManager != null && mKeyguardManager.isKeyguardLocked()) {
            AppLogger.d("FingerImpl33", "realVerify: this is lock");
            // requestDismissKeyguard needs API 26; below it the callback is never called.
            if (Build.VERSION.SDK_INT >= 26) {
                mKeyguardManager.requestDismissKeyguard(context, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        AppLogger.d("FingerImpl33", "unlock success");
                        if (callback != null) {
                            // Success passes 1; error and cancel both report onAuthCanceled with
                            // -1 and an empty message.
                            callback.onAuthSucceeded(1);
                        }
                    }

                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                        AppLogger.d("FingerImpl33", "unlock error");
                        if (callback != null) {
                            callback.onAuthCanceled(-1, "");
                        }
                    }

                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        AppLogger.d("FingerImpl33", "unlock canceled");
                        if (callback != null) {
                            callback.onAuthCanceled(-1, "");
                        }
                    }
                });
            }
        }
    }

    private void startFingerAuthSystem(FragmentActivity context, final FingerAuthCallback callback) {
        // All prompt callbacks run on the main thread.
        Executor executor = ContextCompat.getMainExecutor(context);
        AppLogger.d("FingerImpl33", "startFingerAuthSystem: ");
        biometricPrompt = new BiometricPrompt(context, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                AppLogger.d("FingerImpl33", "startFingerAuthSystem -> onAuthenticationError: errorCode = " + errorCode);
                super.onAuthenticationError(errorCode, errString);
                if (callback != null) {
                    // The callback first gets a chance to handle any error except the negative
                    // button; returning true stops the switch below. For example ERROR_LOCKOUT
                    // with onAuthError returning false falls through to onSwitchToPassword, while
                    // ERROR_NEGATIVE_BUTTON skips onAuthError and always goes there.
                    if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON && callback.onAuthError(errorCode)) {
                        return;
                    }
                }
                switch (errorCode) {
                    case BiometricPrompt.ERROR_LOCKOUT:
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                        if (callback != null) {
                            callback.onSwitchToPassword();
                        }
                        break;
                    case BiometricPrompt.ERROR_USER_CANCELED:
                        if (callback != null) {
                            callback.onAuthCanceled(errorCode, errString);
                        }
                        break;
                    // Other error codes are dropped unless onAuthError already handled them.
                    default:
                        break;
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                AppLogger.d("FingerImpl33", "startFingerAuthSystem: succeed");
                if (callback != null) {
                    callback.onAuthSucceeded(15);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // An unmatched finger is only logged; the prompt stays open and the callback hears
                // nothing until success or an error.
                super.onAuthenticationFailed();
                AppLogger.d("FingerImpl33", "startFingerAuthSystem: failed");
            }
        });
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(StringResUtil.getString(SwingStrings.fingerPromptTitle))
                .setNegativeButtonText(StringResUtil.getString(SwingStrings.fingerPromptNegative))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the field values at run time, not those captured when posted.
                biometricPrompt.authenticate(promptInfo);
            }
        });
    }

    @Override
    public void verifyPwd(FragmentActivity context, FingerAuthCallback callback) {
        AppLogger.d("FingerImpl33", "verifyPwd");
        if (context == null) {
            AppLogger.e("FingerImpl33", "verifyPwd: activity == null.");
            return;
        }
        try {
            // One verifier is kept per instance; an existing one is dismissed first so only one
            // password screen is open.
            if (passwordVerifier == null) {
                passwordVerifier = new PasswordVerifier(context);
            } else {
                passwordVerifier.dismiss();
            }
            passwordVerifier.verify(callback);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the callback may then never be called.
            AppLogger.e("FingerImpl33", "verifyPwd: error = " + e);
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
