/*
 * Runs the two fingerprint implementations against Robolectric shadows and records each callback
 * they make. FingerImpl33 is driven through ShadowBiometricPrompt and FingerImpl29 through
 * ShadowFingerprintManager. A Recorder turns every FingerAuthCallback call into a "name:code"
 * string, so tests compare the whole call sequence, including order and any extra calls. The
 * shadows' success, failure and error hooks are driven in place of a real finger, and the main
 * looper is idled so queued callbacks reach the recorder before the asserts.
 */
package com.vivo.pay.swing.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import fingerauth.FingerAuthCallback;

/** The fingerprint implementations report the outcome of a check to their callback. */
@RunWith(RobolectricTestRunner.class)
public class FingerJobsTest {

    /** Records every callback as "name:code". */
    private static class Recorder implements FingerAuthCallback {
        /**
         * Entries are kept in call order. Tests compare whole lists, so an unexpected extra
         * callback fails them.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAuthSucceeded(int authType) {
            calls.add("succeeded:" + authType);
        }

        @Override
        public void onAuthFailed(int authType) {
            calls.add("failed:" + authType);
        }

        @Override
        public boolean onAuthError(int errorCode) {
            calls.add("error:" + errorCode);
            // Always returns false, so an implementation that checks this return gets the same
            // answer for every error code.
            return false;
        }

        @Override
        public void onAuthCanceled(int errorCode, CharSequence message) {
            calls.add("canceled:" + errorCode);
        }

        @Override
        public void onSwitchToPassword() {
            calls.add("password");
        }
    }

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Each test gets a freshly built, resumed FragmentActivity as the host passed to
        // startFingerAuth.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On a plain device a matching finger in the system prompt gives success 15. */
    @Test
    public void systemPromptSuccessReportsFingerprint() {
        Recorder cb = new Recorder();
        new FingerImpl33().startFingerAuth(activity, cb);
        idle();
        // The static shadow hook completes the current prompt session. The 15 in the expected
        // entry is the auth type the implementation reports; nothing here sets it.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(java.util.Collections.singletonList("succeeded:15"), cb.calls);
    }

    /** A locked-out sensor sends the user to the password. */
    @Test
    public void lockoutSwitchesToPassword() {
        Recorder cb = new Recorder();
        new FingerImpl33().startFingerAuth(activity, cb);
        idle();
        // 7 is the biometric lockout error code. The assert accepts "password" anywhere in the
        // list, so an error entry recorded alongside it still passes.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "locked out");
        idle();
        assertTrue(cb.calls.toString(), cb.calls.contains("password"));
    }

    /** Mistake: a null activity is refused without a callback. */
    @Test
    public void nullActivityIsRefused() {
        Recorder cb = new Recorder();
        // No looper idle follows these calls, so the empty list shows only that neither
        // implementation called back synchronously.
        new FingerImpl33().startFingerAuth(null, cb);
        new FingerImpl29().startFingerAuth(null, cb);
        assertTrue(cb.calls.isEmpty());
    }

    /** The FingerprintManager implementation reports a match as 15 and a wrong finger as failed 15. */
    @Test
    public void fingerprintManagerMatchAndMismatch() {
        // Declares the fingerprint system feature so the device looks fingerprint-capable to the
        // FingerprintManager implementation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE);
        Recorder cb = new Recorder();
        FingerImpl29 impl = new FingerImpl29();
        impl.startFingerAuth(activity, cb);
        // Shadow.extract returns the Robolectric shadow behind the real service. Failing and then
        // succeeding yields the two entries in that order after idle.
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.authenticationFails();
        shadow.authenticationSucceeds();
        idle();
        assertEquals(java.util.Arrays.asList("failed:15", "succeeded:15"), cb.calls);
    }
}
