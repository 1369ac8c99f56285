/*
 * Decides how the user confirms identity before continuing. If a helper says to verify directly,
 * or the device is not locked, it hands off to the helper's verification screen. If the device is
 * locked on API 26 or later, it asks the system to dismiss the keyguard and reports success to the
 * listener. As a lifecycle observer, it looks up the fingerprint service on create and cancels any
 * pending cancellation signal on stop.
 */
package com.vivo.pay.base.verifypin;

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
import com.vivo.pay.base.util.KeyguardHelper;

public class FingerImpl29 implements VerifyStrategy, LifecycleObserver {
    private FragmentActivity hostActivity;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        AppLogger.d("FingerImpl29", "on create");
        // The service comes from the application context rather than the host activity, so it
        // outlives any single activity.
        fingerprintManager = (FingerprintManager) VivoNfcPayApplication.getInstance().getAppContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        AppLogger.d("FingerImpl29", "on stop");
        // A null signal means nothing is in progress; a signal that is already cancelled is left
        // in place rather than cleared.
        if (cancellationSignal == null) {
            return;
        }
        if (!cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void verify(FragmentActivity activity, final UnlockResultCallback.UnlockListener unlockListener) {
        // The direct-verify check runs first, so it wins even when the keyguard is locked; both
        // early branches end in the same helper call.
        if (KeyguardHelper.shouldVerifyDirectly(VivoNfcPayApplication.getInstance().getAppContext())) {
            KeyguardHelper.startVerify(activity);
            return;
        }
        if (!DeviceCheckUtil.isKeyguardLocked(activity)) {
            KeyguardHelper.startVerify(activity);
            return;
        }
        // When the keyguard is locked below API 26, neither branch runs and the listener is never
        // called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardHelper.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                // Only success is overridden, so a failed or cancelled dismissal leaves the
                // listener uncalled.
                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    if(unlockListener != null){
                        unlockListener.onUnlockResult(32768);
                    }
                    AppLogger.d("FingerImpl29", "unlock success");
                }
            });
        }
    }
}
