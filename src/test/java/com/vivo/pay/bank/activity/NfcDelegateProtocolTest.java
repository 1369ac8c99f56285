package com.vivo.pay.bank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.R;
import com.vivo.wallet.Host;
import com.vivo.wallet.base.toast.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The protocol page NfcDelegateActivity opens is a real page of the app and its answer gates the delegate. */
@RunWith(RobolectricTestRunner.class)
public class NfcDelegateProtocolTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", false, true);
    }

    /** Flag unset: the delegate opens exactly the class the string names, and that class is the protocol page. */
    @Test
    public void delegateOpensTheProtocolPageTheStringNames() {
        NfcDelegateActivity a = Robolectric.buildActivity(NfcDelegateActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        String name = app.getString(BankResources.StringRes.user_protocol_activity_name);
        assertEquals(name, started.intent.getComponent().getClassName());
        assertEquals(UserProtocolActivity.class.getName(), name);
        assertEquals(9000, started.requestCode);
    }

    /** Agree stores the flag and answers true; the delegate then goes on instead of finishing. */
    @Test
    public void agreeSetsFlagAndAnswersTrue() {
        UserProtocolActivity p = Robolectric.buildActivity(UserProtocolActivity.class,
                new Intent().putExtra("source", "key_request_user_protocol_source")).setup().get();
        p.findViewById(R.id.user_protocol_agree).performClick();
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        Intent answer = shadowOf(p).getResultIntent();
        assertTrue(answer.getBooleanExtra("key_request_user_protocol_result", false));
        assertTrue(ConfigManager.getInstance().getBoolean("vivo_wallet_start_security", false, true));
    }

    /** Disagree answers false and leaves the flag unset. */
    @Test
    public void disagreeAnswersFalseAndKeepsFlag() {
        UserProtocolActivity p = Robolectric.buildActivity(UserProtocolActivity.class, new Intent()).setup().get();
        p.findViewById(R.id.user_protocol_disagree).performClick();
        assertTrue(p.isFinishing());
        assertFalse(shadowOf(p).getResultIntent().getBooleanExtra("key_request_user_protocol_result", true));
        assertFalse(ConfigManager.getInstance().getBoolean("vivo_wallet_start_security", false, true));
    }
}
