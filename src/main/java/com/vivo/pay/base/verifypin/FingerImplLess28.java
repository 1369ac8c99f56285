/*
 * Works like FingerImpl29 but without the direct-verify check. An unlocked device goes straight to
 * the helper's verification screen, and a locked one on API 26 or later asks the system to dismiss
 * the keyguard. As a lifecycle observer, it looks up the fingerprint service on create and cancels
 * a live cancellation signal on stop.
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

public class FingerImplLess28 implements VerifyStrategy,LifecycleObserver {
    private FragmentActivity hostActivity;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        AppLogger.d("FingerImpl28", "on create");
        fingerprintManager = (FingerprintManager) VivoNfcPayApplication.getInstance().getAppContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        AppLogger.d("FingerImpl28", "on stop");
        // Nothing needs cancelling when no signal exists; only a live signal is cancelled and
        // cleared, and an already-cancelled one is kept.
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
        // Whether the keyguard is locked is the only test here, so every unlocked device skips the
        // system dismissal path.
        if (!DeviceCheckUtil.isKeyguardLocked(activity)) {
            KeyguardHelper.startVerify(activity);
            return;
        }
        // When the keyguard is locked below API 26, the method returns silently and the listener
        // is not told.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardHelper.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                // Dismiss errors and cancellations use the default callbacks, so the listener
                // hears only about success, always with the fixed code 32768.
                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    if (unlockListener != null) {
                        unlockListener.onUnlockResult(32768);
                    }
                    AppLogger.d("FingerImpl28", "unlock success");
                }
            });
        }
    }
}
