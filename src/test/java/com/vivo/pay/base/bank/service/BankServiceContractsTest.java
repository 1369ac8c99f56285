/*
 * Resolves the IBankService contract through ARouter and hands it TSM data for a delete. It then
 * waits for the delete-success toast and confirms that the router returned BankOpenService.
 * Host.start runs before each test and WalletBackend.stop after it.
 */
package com.vivo.pay.base.bank.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another module hands a TSM delete to the bank module through the IBankService contract. */
@RunWith(RobolectricTestRunner.class)
public class BankServiceContractsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    @Test
    public void tsmDeleteHandedThroughTheContractRunsOnTheCardJ23() throws Exception {
        IBankService service = ARouter.getInstance().navigation(IBankService.class);
        service.init(RuntimeEnvironment.getApplication());
        TsmLibData data = new TsmLibData();
        data.mSsid = "SSID0001";
        data.mSign = "SIGN0001";
        service.handleTsmLibData(data, "C0001", "VCR000001");
        String done = RuntimeEnvironment.getApplication().getString(BankResources.StringRes.DELETE_SUCCESS);
        // The delete completes asynchronously. The loop drains the main looper so posted toasts
        // run, sleeps 50 ms between checks and gives up after 30 s, leaving the final assertion to
        // report the timeout.
        for (long end = System.currentTimeMillis() + 30_000; !done.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertTrue(service instanceof com.vivo.pay.bank.service.BankOpenService);
    }
}
