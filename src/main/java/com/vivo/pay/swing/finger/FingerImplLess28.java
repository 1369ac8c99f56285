/*
 * Runs fingerprint authentication through the platform FingerprintManager, relays the outcome to
 * an AuthCallback, and asks the keyguard to dismiss for device unlock. authenticate stores the
 * activity, registers this object as an observer of its lifecycle, and starts a scan guarded by a
 * shared CancellationSignal. cancelAuthentication and the ON_STOP handler both cancel that signal
 * and clear the field, so the next authenticate call creates a new one. The FingerprintManager is
 * fetched lazily from the application context and cached, and each method that uses it calls
 * initFingerprintManager first.
 */
package com.vivo.pay.swing.finger;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.DeviceCheckUtil;
import com.vivo.pay.base.common.util.AppLogger;

import fingerauth.AuthCallback;

import fingerprovider.FingerprintProvider;

import fingerutil.FingerprintCompat;
import fingerutil.KeyguardHelper;
import fingerutil.LockScreenHelper;

/**
 * API 28以下的指纹验证
 */
public class FingerImplLess28 implements FingerprintProvider , LifecycleObserver {

    private static final String TAG = "FingerImpl28";
    private FragmentActivity activity;

    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    @Override
    public void authenticate(FragmentActivity activity, final AuthCallback callback) {
        // A null activity returns at once without invoking the callback, so the caller gets no
        // result at all.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        activity.getLifecycle().addObserver(this);

        // A signal is reused only while it is still live, because a cancelled CancellationSignal
        // stays cancelled and would keep a new scan from running.
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        initFingerprintManager();
        // No CryptoObject is passed, so success only means an enrolled finger matched and is not
        // tied to any key; the trailing null means no Handler is supplied.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                // Errors forward the platform error id unchanged, while the failed and succeeded
                // callbacks both pass the fixed code 15.
                if(callback != null) {
                    callback.onError(errMsgId);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                if(callback != null) {
                    callback.onFailed(15);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if(callback != null) {
                    callback.onSuccess(15);
                }
            }
        }, null);
    }

    @Override
    public void cancelAuthentication() {
        // The isCanceled check keeps a repeated call from logging and cancelling a second time.
        if(cancellationSignal != null && !cancellationSignal.isCanceled()) {
            AppLogger.i(TAG, "cancel finger");
            cancellationSignal.cancel();
            cancellationSignal =null;
        }
    }

    @Override
    public void unlockDevice(FragmentActivity activity, final AuthCallback callback) {
        // When the screen is off, only the unlock screen is shown and the callback is not called
        // from here; success, with code 32768, is reported only after a keyguard dismissal on a
        // lit screen.
        if(!DeviceCheckUtil.isScreenOn(activity)){
            /**
             * 先唤起解锁屏幕
             */
            LockScreenHelper.showUnlockScreen(activity);
        }else {
            // KeyguardDismissCallback exists only from API 26, so the dismissal request is limited
            // to those versions.
            if (Build.VERSION.SDK_INT >= 26) {
                KeyguardHelper.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback(){
                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        if(callback != null) {
                            callback.onSuccess(32768);
                        }
                        AppLogger.d(TAG,"unlock success");
                    }
                });
            }
        }

    }


    @Override
    public int getFingerprintState(Context context) {
        initFingerprintManager();
        return FingerprintCompat.getFingerprintState(fingerprintManager);
    }

    @Override
    public boolean isFingerprintUnlockSupported() {
        // Reports that this implementation does not offer fingerprint unlock.
        return false;
    }


    private void initFingerprintManager() {
        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) VivoNfcPayApplication.getInstance()
                    .getAppContext().getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        AppLogger.d(TAG, "on create");
        initFingerprintManager();
    }

    /**
     * Stopping the host activity cancels any running scan so it does not outlive the visible
     * screen; the field is cleared so the next authenticate starts with a fresh signal.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        AppLogger.d(TAG, "on stop");
        if(cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
