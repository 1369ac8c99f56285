/*
 * Checks that Robolectric's application is the instance getInstance returns, and that the TSM
 * setting defaults to on and follows the "tsm" flag in CONFIG_PREFS.
 */
package com.vivo.pay.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAndReadsItsSettings() {
        VivoNfcPayApplication app = (VivoNfcPayApplication) RuntimeEnvironment.getApplication();
        assertSame(app, VivoNfcPayApplication.getInstance());
        assertTrue(app.isTsmEnabled());
        // commit writes before returning, so the change is in place for the next isTsmEnabled
        // call.
        app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("tsm", false).commit();
        assertFalse(app.isTsmEnabled());
    }
}
