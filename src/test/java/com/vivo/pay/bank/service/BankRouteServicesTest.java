/*
 * Calls the bank route services directly. RequestBankListService fills BankCardListHolder from the
 * server, and VivoPayDeviceCardService counts local cards and reports auth state. The user-info
 * route and VendorTsmService share user data, and UPTsmApkServiceImpl turns a QR URL into a web
 * page bundle. setUp starts Host, empties the shared card holder and calls Host.freshProcess, so
 * singletons of one test do not carry into the next; tearDown stops the backend. Services follow
 * init(app), then a call, then release where the test releases them. Results arriving through
 * callbacks or the holder are awaited by polling while the main looper is idled.
 */
package com.vivo.pay.bank.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import android.content.Intent;
import android.os.Bundle;

import com.vivo.wallet.resources.route.RouteCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.service.manager.UserInfoManager;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.wallet.resources.route.UserInfoService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import com.vivo.pay.base.bank.cache.BankCardListHolder;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 5, 7, 9 and 10: the card-list refresh and the device-card/auth-state route providers. */
@RunWith(RobolectricTestRunner.class)
public class BankRouteServicesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.start();
        BankCardListHolder.clear();
        // the app's database lives once per process; each test is a new process
        com.vivo.wallet.Host.freshProcess();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * Idles the main looper on each pass so callbacks posted there can run; after 30 seconds it
     * gives up without failing, leaving the next assert to report the problem.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void refreshStoresTheServersCardList() throws Exception {
        // The expected count comes from the backend, not a fixed number, so the test follows
        // whatever cards the backend holds.
        int serverCards = WalletBackend.state().cards.size();
        assertTrue(serverCards > 0);
        RequestBankListService service = new RequestBankListService();
        service.init(app);
        service.requestBankCardList();
        // Waiting for non-empty is meaningful only because setUp cleared the holder.
        waitFor(() -> !BankCardListHolder.getBankCardList().isEmpty());
        assertEquals(serverCards, BankCardListHolder.getBankCardList().size());
    }

    @Test
    public void refreshBeforeInitSendsNothing() throws Exception {
        // Called without init; the fixed 300 ms pause gives any request that did go out time to
        // fill the holder before the check.
        new RequestBankListService().requestBankCardList();
        Thread.sleep(300);
        assertTrue(BankCardListHolder.getBankCardList().isEmpty());
    }

    @Test
    public void deviceCardCountComesFromTheCardTableOnSupportedDevices() {
        // NFC and the OMAPI eSE feature are declared so the device counts as supported; with
        // neither declared the count is -1, as the next test shows.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE, true);
        for (String no : new String[]{"6222000011112222", "6222000033334444"}) {
            NfcBankCardInfo card = new NfcBankCardInfo();
            card.cardAcctNo = no;
            // Two distinct account numbers make two rows, which is the count expected below.
            BankCardDao.getInstance().update(card);
        }
        VivoPayDeviceCardService service = new VivoPayDeviceCardService();
        service.init(app);
        assertEquals(2, service.getDeviceCardCount());
    }

    @Test
    public void unsupportedDeviceCountsMinusOne() {
        VivoPayDeviceCardService service = new VivoPayDeviceCardService();
        service.init(app);
        assertEquals(-1, service.getDeviceCardCount());
    }

    @Test
    public void authStateIsTrueWhenRealNameIsDone() throws Exception {
        // authorizationStatus 0 with realNameStatus 1 gives true; changing only realNameStatus to
        // 0 gives false, so the real-name status alone decides the result here.
        WalletBackend.state().account.addProperty("authorizationStatus", "0");
        WalletBackend.state().account.addProperty("realNameStatus", "1");
        assertEquals(Boolean.TRUE, checkAuth());

        WalletBackend.state().account.addProperty("realNameStatus", "0");
        assertEquals(Boolean.FALSE, checkAuth());
    }

    /** Job 9: the bound vendor-TSM service takes the user's real-name state and hands out its binder. */
    @Test
    public void vendorServiceHoldsTheUsersRealNameState() throws Exception {
        WalletBackend.state().account.addProperty("realNameStatus", "1");
        WalletBackend.state().account.addProperty("faceStatus", "0");
        // Looked up through ARouter by its route path.
        UserInfoService users = (UserInfoService) ARouter.getInstance().build("/resources/userinformation_service").navigation();
        AtomicReference<Boolean> fetched = new AtomicReference<>();
        users.fetchUserInfo("test", new UserInfoService.UserInfoCallback() {
            @Override
            public void onSuccess() {
                fetched.set(true);
            }

            @Override
            public void onFailure(Exception e) {
                fetched.set(false);
            }
        });
        waitFor(() -> fetched.get() != null);
        assertEquals(Boolean.TRUE, fetched.get());

        // A phone without the maker's PEM service: binding it fails.
        shadowOf(app).declareActionUnbindable("com.vivo.pem.PemService");
        // As on Android, unbinding a connection that never bound throws.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // create() runs onCreate while binding the PEM action fails, and the service must still
        // come up.
        ServiceController<VendorTsmService> controller = Robolectric.buildService(VendorTsmService.class).create();
        // UserInfoManager is a per-app instance, so the real-name state fetched above is visible
        // through it here.
        UserInfoManager info = UserInfoManager.getInstance(app);
        assertTrue(info.isRealName());
        assertFalse(info.isIdentification());
        assertTrue(controller.get().onBind(new Intent(app, VendorTsmService.class)) instanceof VendorTsmBinder);
        // Destroying the service must clear the shared user info without throwing, although
        // unbinding the connection that never bound throws.
        controller.destroy();
        assertFalse(info.hasUserInfo());
    }

    /** Job 7: a scanned UnionPay QR code is resolved into the web page bundle with the user's auth code. */
    @Test
    public void qrCodeResolvesToAWebPageWithTheAuthCode() throws Exception {
        UPTsmApkServiceImpl service = new UPTsmApkServiceImpl();
        service.init(app);
        AtomicReference<Object> result = new AtomicReference<>();
        RouteCallback.BundleCallback callback = new RouteCallback.BundleCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                result.set(bundle);
            }

            @Override
            public void onFailed(String code, String message) {
                result.set(code);
            }

            @Override
            public void onError(Throwable throwable) {
                result.set(throwable);
            }
        };
        // The empty URL goes first; if it reached onFailed or onError, result would hold a
        // non-Bundle and the cast below would fail.
        service.checkUrl("", callback);
        service.checkUrl("https://qr.95516.com/00010000", callback);
        waitFor(() -> result.get() != null);

        Bundle page = (Bundle) result.get();
        assertEquals("https://qr.95516.com/00010000", page.getString("web_url"));
        assertEquals("2", page.getString("INTENT_EXTRA_PAY_SOURCE"));
        assertEquals("付款码", page.getString("title"));
        // The auth code's value is not fixed, so only that it is non-empty is checked.
        assertFalse(page.getString("INTENT_EXTRA_NFC_TAG_USER_AUTH_CODE").isEmpty());
        service.release();
    }

    /**
     * Each call builds, inits and releases its own service, so each check in
     * authStateIsTrueWhenRealNameIsDone reads the account as it stands at that moment.
     */
    private Boolean checkAuth() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        VivoPayDeviceCardService service = new VivoPayDeviceCardService();
        service.init(app);
        service.checkAuthState(result::set);
        waitFor(() -> result.get() != null);
        service.release();
        return result.get();
    }
}
