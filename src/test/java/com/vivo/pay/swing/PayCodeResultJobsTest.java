/*
 * Robolectric tests for the pay-code result screens. MobilePayCodeResultActivity and
 * PayCodeResultActivity each show a success or a failure fragment tagged PAY_CODE_RESULT,
 * depending on the transaction status. The push test stores a bank card and opens
 * MobilePayCodeActivity. It then posts a TransparentMessageInfo on EventBus and builds
 * PayCodeResultActivity from the intent the application recorded. shown checks where the fragment
 * sits, text reads a TextView, and waitFor delegates to Host.waitFor.
 */
package com.vivo.pay.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.activity.MobilePayCodeActivity;
import com.vivo.pay.bank.activity.MobilePayCodeResultActivity;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.swing.activity.PayCodeResultActivity;
import com.vivo.pay.swing.fragment.PayCodeFailureFragment;
import com.vivo.pay.swing.fragment.PayCodeSuccessFragment;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.toast.ConfigManager;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The pay-code result page and the pay-code push that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeResultJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // another test may have pointed the result route elsewhere; the routes are loaded afresh
        Map<?, ?> routes = ReflectionHelpers.getStaticField(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        // The ARouter Warehouse route map is static, so it is reached by reflection and emptied
        // before Host.start runs.
        routes.clear();
        Host.start();
        // This flag is set to false before any activity is built in these tests.
        ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", false, true);
        // ARouter's internal static mContext is pointed at the test application by reflection.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /** Status "0" shows merchant and amounts (fen as yuan); any other status the description. */
    @Test
    public void resultShowsSuccessOrFailureFragment() {
        // Amounts are in fen. 1234 shows as ¥12.34, 1500 as ¥15.00 and 266 as ¥2.66, and 1500 −
        // 266 = 1234.
        MobilePayCodeResultActivity ok = Robolectric.buildActivity(MobilePayCodeResultActivity.class, new Intent()
                .putExtra("transaction_status", "0").putExtra("merchant_name", "街角咖啡")
                .putExtra("amount", "1234").putExtra("origin_amt", "1500").putExtra("discount_amt", "266")).setup().get();
        View v = shown(ok, PayCodeSuccessFragment.class);
        assertEquals("街角咖啡", text(v, R.id.swing_paycode_merchant));
        assertEquals("¥12.34", text(v, R.id.swing_paycode_amount));
        assertEquals("原价 ¥15.00", text(v, R.id.swing_paycode_origin));
        assertEquals("优惠 ¥2.66", text(v, R.id.swing_paycode_discount));

        MobilePayCodeResultActivity failed = Robolectric.buildActivity(MobilePayCodeResultActivity.class, new Intent()
                .putExtra("transaction_status", "1").putExtra("transaction_desc", "余额不足")).setup().get();
        View f = shown(failed, PayCodeFailureFragment.class);
        assertEquals("余额不足", text(f, R.id.swing_paycode_desc));
        // The failure fragment shows the raw status after the "交易状态：" prefix.
        assertEquals("交易状态：1", text(f, R.id.swing_paycode_status));
    }

    /** A pay push on the code page opens the result page, which shows the pushed transaction as paid. */
    @Test
    public void payPushOpensResultWithTransaction() throws Exception {
        NfcBankCardInfo c = new NfcBankCardInfo();
        c.cardAcctNo = "6222020200112233445";
        c.virtualCardRefId = "VCR000001";
        // The qrTokenId matches the push's tokenId below, which ties the push to this stored card.
        c.qrTokenId = "QRT000001";
        c.bankName = "中国工商银行";
        c.cardType = "5";
        c.vivopayCardStatus = "1";
        // The card is stored before the code page is built, so the page has a card to show a code
        // for.
        BankCardDao.getInstance().update(c);
        MobilePayCodeActivity a = Robolectric.buildActivity(MobilePayCodeActivity.class, new Intent()).setup().get();
        TextView code = a.findViewById(BankResources.IdRes.code_hint_text);
        // The wait ends once the code hint starts with 62, the same leading digits as the stored
        // cardAcctNo.
        waitFor("code shown", () -> code.getText().toString().startsWith("62"));
        TransparentMessageInfo push = new TransparentMessageInfo();
        // txnAmt 880 becomes ¥8.80 and discountAmt 120 becomes ¥1.20. The push has no original
        // amount, and the origin view is expected to be GONE.
        push.setContent("{\"pushTp\":\"0\",\"pushChnl\":\"02\",\"tokenId\":\"QRT000001\",\"transactionIdentifier\":\"TI9\","
                + "\"qrTransDetail\":{\"transId\":\"T1\",\"merName\":\"便利店\",\"txnAmt\":\"880\",\"discountAmt\":\"120\"}}");
        EventBus.getDefault().post(push);
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor("result page started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PayCodeResultActivity.class.getName(), next.getComponent().getClassName());

        // The result activity is built from the recorded intent, so it gets exactly the extras the
        // push produced.
        PayCodeResultActivity result = Robolectric.buildActivity(PayCodeResultActivity.class, next).setup().get();
        View v = shown(result, PayCodeSuccessFragment.class);
        assertEquals("便利店", text(v, R.id.swing_paycode_merchant));
        assertEquals("¥8.80", text(v, R.id.swing_paycode_amount));
        assertEquals("优惠 ¥1.20", text(v, R.id.swing_paycode_discount));
        assertEquals(View.GONE, v.findViewById(R.id.swing_paycode_origin).getVisibility());
    }

    private static View shown(FragmentActivity a, Class<? extends Fragment> type) {
        // Idling first runs pending fragment transactions. The fragment must be of the given type,
        // added, not hidden, have a view, and sit directly in fragment_container.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("PAY_CODE_RESULT");
        assertTrue(String.valueOf(f), type.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null);
        assertTrue(f.getView().getParent() == a.findViewById(BankResources.IdRes.fragment_container));
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * This delegates to Host.waitFor with the same description and condition.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }
}
