package com.vivo.pay.swing.finger;

import androidx.fragment.app.FragmentActivity;

import fingerapi.FingerAuthenticator;
import fingerauth.FingerAuthCallback;
import helper.VerifyCounter;

/**
 * The swipe window's verification state as flags: FLAG_FINGERPRINT (the user can verify by
 * fingerprint), FLAG_LOCK_PASSWORD (only by the lock-screen password), FLAG_VERIFYING (a
 * fingerprint check is running). startVerify runs one fingerprint check and tells the listener;
 * failures are counted in VerifyCounter, a success clears the count.
 */
public class FingerCycle {
    public static final int FLAG_VERIFYING = 16;
    public static final int FLAG_FINGERPRINT = 256;
    public static final int FLAG_LOCK_PASSWORD = 16777216;

    public interface Listener {
        void onVerifyResult(boolean success);

        /** The way of verifying changed (e.g. the user chose the password). */
        void onVerifyModeChanged();
    }

    private final FragmentActivity activity;
    private final FingerAuthenticator authenticator;
    private final Listener listener;
    private int flags;

    public FingerCycle(FragmentActivity activity, FingerAuthenticator authenticator, boolean deviceSecure, Listener listener) {
        this.activity = activity;
        this.authenticator = authenticator;
        this.listener = listener;
        if (authenticator != null && authenticator.canAuthenticate(activity) == 0) {
            flags |= FLAG_FINGERPRINT;
        } else if (deviceSecure) {
            flags |= FLAG_LOCK_PASSWORD;
        }
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }

    public void startVerify() {
        if (authenticator == null) {
            return;
        }
        authenticator.startFingerAuth(activity, new FingerAuthCallback() {
            @Override
            public void onAuthSucceeded(int authType) {
                removeFlag(FLAG_VERIFYING);
                VerifyCounter.getInstance().reset();
                listener.onVerifyResult(true);
            }

            @Override
            public void onAuthFailed(int authType) {
                VerifyCounter.getInstance().increment();
                listener.onVerifyResult(false);
            }

            @Override
            public boolean onAuthError(int errorCode) {
                return false;
            }

            @Override
            public void onAuthCanceled(int errorCode, CharSequence message) {
                removeFlag(FLAG_VERIFYING);
            }

            @Override
            public void onSwitchToPassword() {
                removeFlag(FLAG_VERIFYING | FLAG_FINGERPRINT);
                addFlag(FLAG_LOCK_PASSWORD);
                listener.onVerifyModeChanged();
            }
        });
    }

    public void cancel() {
        removeFlag(FLAG_VERIFYING);
        if (authenticator != null) {
            authenticator.cancelAuth();
        }
    }
}
