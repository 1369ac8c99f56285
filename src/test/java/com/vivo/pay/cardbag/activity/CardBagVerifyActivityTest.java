/*
 * Drives CardBagVerifyActivity under Robolectric with shadowed fingerprint, keyguard and
 * biometric-prompt services, then checks the switch rows, the stored NFC settings, the toasts and
 * the VerifyEncodeEvent posts on the default EventBus. The test instance registers on the bus
 * before each test and unregisters after it, so events holds only posts made during the current
 * test. Each test first seeds fingerprint hardware and enrolment through fingerprints and the
 * stored setting through NfcSettingUtils, then builds the activity, because the first test expects
 * the switch to match the stored value right after setup. Each click is followed by idling the
 * main looper so that work the click posted has run before the asserts.
 */
package com.vivo.pay.cardbag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.vivo.pay.base.bean.VerifyEncodeEvent;
import com.vivo.pay.base.common.widget.CardBagSettingItemView;
import com.vivo.pay.base.util.NfcSettingUtils;
import com.vivo.pay.cardbag.R;
import com.vivo.vivowidget.BbkMoveBoolButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The card-bag verification switches and the fingerprint state they depend on. */
@RunWith(RobolectricTestRunner.class)
public class CardBagVerifyActivityTest {
    /**
     * Holds each VerifyEncodeEvent delivered to onEvent; JUnit makes a new test instance per test
     * method, so the list starts empty in each test.
     */
    private final List<VerifyEncodeEvent> events = new ArrayList<>();

    /**
     * Subscribed with EventBus's default thread mode, which delivers on the thread that posts the
     * event.
     */
    @Subscribe
    public void onEvent(VerifyEncodeEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // Registration has to come before the activity is built, or posts made during setup or
        // clicks would not reach events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is a process-wide singleton, so unregistering stops it from keeping this
        // instance and handing it events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the hardware-detected flag and the number of enrolled fingerprints on the shadow
     * FingerprintManager; the first two tests pass 0 and the prompt tests pass 1.
     */
    private static void fingerprints(boolean hardware, int enrolled) {
        Context ctx = RuntimeEnvironment.getApplication();
        FingerprintManager fm = (FingerprintManager) ctx.getSystemService(Context.FINGERPRINT_SERVICE);
        // Shadow.extract gives the Robolectric shadow behind the real service, so the activity
        // reads these values through ordinary FingerprintManager calls.
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(hardware);
        shadow.setDefaultFingerprints(enrolled);
    }

    /**
     * findViewById is generic, so the cast to CardBagSettingItemView happens at this return, and
     * an id for a view of another type fails with ClassCastException.
     */
    private static CardBagSettingItemView row(CardBagVerifyActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void transitOffWithoutEnrolledFingerprintIsAppliedAndPosted() {
        // Hardware is present but no fingerprint is enrolled, and the transit setting starts on;
        // turning it off then takes effect at once: the stored setting, one posted event and the
        // switch all change.
        fingerprints(true, 0);
        NfcSettingUtils.setNfcMifareCardSettingOpen(true);
        CardBagVerifyActivity a = Robolectric.buildActivity(CardBagVerifyActivity.class).setup().get();
        assertTrue(row(a, R.id.setting_mifare).getSwitchButton().isChecked());
        row(a, R.id.setting_mifare).getSwitchButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NfcSettingUtils.isNfcMifareCardSettingOpen());
        assertEquals(1, events.size());
        assertFalse(events.get(0).checked);
        // The single event carries checked false and type 2 for the transit row.
        assertEquals(2, events.get(0).type);
        assertFalse(row(a, R.id.setting_mifare).getSwitchButton().isChecked());
    }

    @Test
    public void noFingerprintHardwareForcesSwitchOffWithToast() {
        // With no fingerprint hardware, tapping the double-click row leaves its switch off, shows
        // the not-supported toast and posts no event.
        fingerprints(false, 0);
        NfcSettingUtils.setNfcDoubleClickNoPwdSettingOpen(false);
        CardBagVerifyActivity a = Robolectric.buildActivity(CardBagVerifyActivity.class).setup().get();
        row(a, R.id.sav_setting_double_click).getSwitchButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(row(a, R.id.sav_setting_double_click).getSwitchButton().isChecked());
        assertEquals(a.getString(R.string.pay_card_cardbag_verify_not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    /** A fingerprint lockout puts the switch back on, and that restore asks for no second fingerprint. */
    @Test
    public void lockoutRestoresSwitchWithoutAnotherPrompt() {
        // One enrolled fingerprint plus a secure keyguard is the setup in which closing the open
        // transit setting brings up a biometric prompt.
        fingerprints(true, 1);
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setIsKeyguardSecure(true);
        NfcSettingUtils.setNfcMifareCardSettingOpen(true);
        CardBagVerifyActivity a = Robolectric.buildActivity(CardBagVerifyActivity.class).setup().get();
        BbkMoveBoolButton transit = row(a, R.id.setting_mifare).getSwitchButton();
        transit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("closing an open setting asks for a fingerprint", ShadowBiometricPrompt.getCurrentPrompt());

        // The lockout error goes to the current prompt's callback; the idle lets the activity show
        // the lockout toast and put the switch back while the stored setting stays on.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.pay_card_cardbag_verify_lockout), ShadowToast.getTextOfLatestToast());
        assertTrue(transit.isChecked());
        assertTrue(NfcSettingUtils.isNfcMifareCardSettingOpen());
        assertNull("no second prompt", ShadowBiometricPrompt.getCurrentPrompt());
        assertTrue(events.isEmpty());
    }

    /** A prompt that times out leaves the switch showing the stored setting, not the unapplied toggle. */
    @Test
    public void promptTimeoutRestoresSwitch() {
        // Same setup as the lockout test: one enrolled fingerprint, a secure keyguard and the
        // transit setting stored as on.
        fingerprints(true, 1);
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setIsKeyguardSecure(true);
        NfcSettingUtils.setNfcMifareCardSettingOpen(true);
        CardBagVerifyActivity a = Robolectric.buildActivity(CardBagVerifyActivity.class).setup().get();
        BbkMoveBoolButton transit = row(a, R.id.setting_mifare).getSwitchButton();
        transit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());

        // A timeout error; besides the switch going back on, isLoading returning false shows that
        // the row's loading state has been cleared.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT, "timeout");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(transit.isChecked());
        assertFalse(transit.isLoading());
        assertTrue(NfcSettingUtils.isNfcMifareCardSettingOpen());
        assertTrue(events.isEmpty());
    }
}
