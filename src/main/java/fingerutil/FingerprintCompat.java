/*
 * Maps a FingerprintManager to one of three states: a null manager counts as no hardware, and
 * enrolment is checked only when hardware is detected.
 */
package fingerutil;

import android.hardware.fingerprint.FingerprintManager;

/** Fingerprint state from FingerprintManager: 0 no hardware, 1 enrolled, 2 none enrolled. */
public final class FingerprintCompat {
    public static final int STATE_NO_HARDWARE = 0;
    public static final int STATE_ENROLLED = 1;
    public static final int STATE_NOT_ENROLLED = 2;

    private FingerprintCompat() {
    }

    public static int getFingerprintState(FingerprintManager manager) {
        if (manager == null || !manager.isHardwareDetected()) {
            return STATE_NO_HARDWARE;
        }
        return manager.hasEnrolledFingerprints() ? STATE_ENROLLED : STATE_NOT_ENROLLED;
    }
}
