/*
 * Robolectric tests for the wallet's open-SDK entry points: the pay-support content provider,
 * WalletPaySDKActivity for direct UnionPay pay, and WalletPayOpenActivity, which runs its checks
 * step by step. payReadyDevice makes every device condition pass, so a test can switch one off
 * (NFC here) to make a single step fail. fromCaller builds the start intent, and tests vary its
 * referrer against pcg to act as a foreign caller. A pay result goes back either as an activity
 * started in the caller's package or through a binder callback carried in the intent extras.
 */
package com.vivo.pay.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.opensdk.remote.OpenApiInvokePayContentProvider;
import com.vivo.pay.opensdk.remote.WalletPayOpenActivity;
import com.vivo.pay.opensdk.remote.WalletPaySDKActivity;
import com.vivo.pay.opensdk.remote.step.StepCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay-support provider, direct UnionPay pay for an SDK caller, step-by-step open pay. */
@RunWith(RobolectricTestRunner.class)
public class OpenSdkJobsTest {
    /**
     * The URIs below must use this same authority, or the resolver will not route them to the
     * provider registered in the provider test.
     */
    private static final String AUTHORITY = "com.vivo.wallet.sdk.nfc.pay.provider";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** NFC on, a secure element, a screen lock, a signed-in account and the privacy consent. */
    private void payReadyDevice() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // The account uses the application's own ACCOUNT_TYPE, which is the type the wallet checks
        // for a signed-in user.
        AccountManager.get(app).addAccountExplicitly(new Account("u1", VivoNfcPayApplication.ACCOUNT_TYPE), null, null);
        StepCondition.setPrivacyAgreed(app, true);
    }

    /** An SDK caller's start: tn, pcg and the referrer the system fills in for the caller. */
    private static Intent fromCaller(String pcg, String caller) {
        // tn is always "T1". The referrer's host is the caller package, so passing a caller
        // different from pcg simulates another app claiming pcg's identity.
        return new Intent().putExtra("tn", "T1").putExtra("pcg", pcg)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + caller));
    }

    @Test
    public void providerAnswersStatusPathOnlyJ12() {
        // This registers the provider under AUTHORITY so the application's ContentResolver routes
        // these content URIs to it.
        Robolectric.setupContentProvider(OpenApiInvokePayContentProvider.class, AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("pcg", "com.a.b");
        // update serves as the query channel, with pcg in the values. The status path returns 0,
        // and the "other" path returns -1.
        assertEquals(0, app.getContentResolver().update(
                Uri.parse("content://" + AUTHORITY + "/getWalletPaySupportStatus"), values, null, null));
        assertEquals(-1, app.getContentResolver().update(
                Uri.parse("content://" + AUTHORITY + "/other"), values, null, null));
    }

    @Test
    public void sdkPayStartsUnionPayAndForwardsResultToCallerJ13() {
        payReadyDevice();
        // setup drives the activity through create, start and resume, so the pay flow has already
        // begun when it returns.
        WalletPaySDKActivity a = Robolectric.buildActivity(WalletPaySDKActivity.class,
                fromCaller("com.shop", "com.shop")).setup().get();
        assertFalse(a.isFinishing());
        // the UnionPay flow started: without its plugin on this host it sends the user to the store
        Intent store = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity removes the first recorded start. This one opens the UnionPay
        // store page.
        assertEquals("market://details?id=com.unionpay", String.valueOf(store.getData()));

        Intent result = new Intent().putExtra("k", "v");
        // The result arrives with request code 10.
        shadowOf(a).callOnActivityResult(10, Activity.RESULT_OK, result);
        // The forwarded start is recorded on the application shadow, not the activity's shadow.
        // Its target is the pcg package's WalletPayResultActivity, and it keeps the "k" extra.
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals("com.shop", forwarded.getComponent().getPackageName());
        assertEquals("com.vivo.pay.opensdk.WalletPayResultActivity", forwarded.getComponent().getClassName());
        assertEquals("v", forwarded.getStringExtra("k"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sdkPayRefusesOtherCallerAndUnsupportedDevice() {
        payReadyDevice();
        WalletPaySDKActivity a = Robolectric.buildActivity(WalletPaySDKActivity.class,
                fromCaller("com.shop", "com.evil")).setup().get();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The caller now matches, but NFC is off, so this start is refused as well.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        WalletPaySDKActivity b = Robolectric.buildActivity(WalletPaySDKActivity.class,
                fromCaller("com.shop", "com.shop")).setup().get();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void openPayWithAllStepsPassingDeliversResultToBinderJ14() {
        payReadyDevice();
        // A one-element array lets the anonymous callback store the result for the assertions
        // below.
        final Bundle[] delivered = new Bundle[1];
        RemotePayCallback.RemotePayCallbackStub callback = new RemotePayCallback.RemotePayCallbackStub() {
            @Override
            public void onPayResult(Bundle result) {
                delivered[0] = result;
            }
        };
        Bundle extras = new Bundle();
        // The callback travels as a binder under "uri_key_binder". putExtras merges it into the
        // caller intent.
        extras.putBinder("uri_key_binder", callback);
        Intent intent = fromCaller("com.shop", "com.shop").putExtras(extras);
        WalletPayOpenActivity a = Robolectric.buildActivity(WalletPayOpenActivity.class, intent).setup().get();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.unionpay", String.valueOf(store.getData()));

        // The "status" extra of the UnionPay result shows up in the bundle handed to onPayResult.
        shadowOf(a).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("status", "ok"));
        assertNotNull(delivered[0]);
        assertEquals("ok", delivered[0].getString("status"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void openPayStopsAtFirstFailingStepAndResumesAfterIt() {
        payReadyDevice();
        // Only NFC is off, so the NFC step is the first and only one to fail.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        WalletPayOpenActivity a = Robolectric.buildActivity(WalletPayOpenActivity.class,
                fromCaller("com.shop", "com.shop")).setup().get();
        // the NFC step takes over and opens the NFC settings, UnionPay is not started
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_NFC_SETTINGS, settings.getAction());
        // A second pop returning null proves the settings screen was the only start.
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // NFC is switched on first, then the result for the settings intent is delivered. After
        // the looper idles, the activity goes on to UnionPay.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.unionpay", String.valueOf(store.getData()));
    }

    @Test
    public void openPayClosesWhenTheAccountSignsOut() {
        payReadyDevice();
        // NFC is left off, so the activity stays open at the NFC step and is still alive to
        // receive the sign-out event.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        WalletPayOpenActivity a = Robolectric.buildActivity(WalletPayOpenActivity.class,
                fromCaller("com.shop", "com.shop")).setup().get();
        assertFalse(a.isFinishing());
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new com.vivo.wallet.base.account.AccountEvents.AccountSignOutEvent("logout"));
        // Idling lets the posted sign-out be handled on the main looper before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void openPayWithoutTnOrWithOtherCallerFinishes() {
        payReadyDevice();
        // The empty tn overrides the "T1" set by fromCaller.
        Intent noTn = fromCaller("com.shop", "com.shop").putExtra("tn", "");
        assertTrue(Robolectric.buildActivity(WalletPayOpenActivity.class, noTn).setup().get().isFinishing());
        WalletPayOpenActivity b = Robolectric.buildActivity(WalletPayOpenActivity.class,
                fromCaller("com.shop", "com.evil")).setup().get();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
