package com.vivo.pay.base.verifypin;

/**
 * Result of a lock screen verification.
 */
public final class UnlockResultCallback {
    /** Result code of a successful unlock. */
    public static final int RESULT_UNLOCKED = 32768;

    private UnlockResultCallback() {
    }

    /** Gets the result code of the verification ({@link #RESULT_UNLOCKED} on success). */
    public interface UnlockListener {
        void onUnlockResult(int result);
    }
}
