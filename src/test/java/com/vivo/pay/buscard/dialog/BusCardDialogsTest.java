/*
 * Shows the custom top-up dialog and the checkout counter fragment in Robolectric activities and
 * drives them through their views. Top-up tests pass min, max, balance and balance-limit amounts
 * in hundredths as arguments. They type a whole-number amount and read what the listener received
 * or which error was shown. Checkout tests pass a total, a fee breakdown and pay catalogs. They
 * press confirm and check which channel the hosting activity received or which intent was started.
 */
package com.vivo.pay.buscard.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.base.buscard.http.entities.PayCatalogs;
import com.vivo.pay.buscard.BusCardResourceIds;
import com.vivo.pay.buscard.utils.AmountFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Custom top-up dialog and checkout counter of the bus card. */
@RunWith(RobolectricTestRunner.class)
public class BusCardDialogsTest {

    /** Host of the checkout counter; it must take the chosen channel. */
    public static class PayHost extends FragmentActivity implements VivoCheckoutCounterFragment.OnPaymentSelectListener {
        /**
         * The channel stays null and the fee stays -1 until a channel is dispatched to this host.
         */
        String channel;
        long fee = -1;

        @Override
        public void onPaymentSelected(String channelId, String channelName, long fee) {
            this.channel = channelId;
            this.fee = fee;
        }
    }

    private static class Topup implements BusCardCustomTopupDialogFragment.TopupListener {
        /**
         * -1 marks that onConfirm has not been called.
         */
        long confirmed = -1;

        @Override
        public void onConfirm(long topupAmount) {
            confirmed = topupAmount;
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Arguments use the dialog's own bundle keys. The main looper is idled so the show transaction
     * commits and getDialog returns the shown dialog.
     */
    private Dialog showTopup(Topup listener, long min, long max, long balance, long limit) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusCardCustomTopupDialogFragment f = new BusCardCustomTopupDialogFragment();
        Bundle args = new Bundle();
        args.putLong("vivominamount", min);
        args.putLong("vivomaxamount", max);
        args.putLong("vivobalance", balance);
        args.putLong("vivobalancelmit", limit);
        args.putString("busCardName", "深圳通");
        f.setArguments(args);
        f.setTopupListener(listener);
        f.show(activity.getSupportFragmentManager(), "topup");
        shadowOf(Looper.getMainLooper()).idle();
        return f.getDialog();
    }

    /**
     * Confirm is pressed right after typing. Idling then lets posted dismissal or error updates
     * run before the caller checks anything.
     */
    private static void type(Dialog d, String text) {
        ((EditText) d.findViewById(BusCardResourceIds.BusCardViewIds.amountInputId)).setText(text);
        d.findViewById(BusCardResourceIds.BusCardViewIds.confirmButtonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topupConfirmsAmountInHundredths() {
        Topup listener = new Topup();
        Dialog d = showTopup(listener, 1000, 100000, 4000, 100000);
        // Typing "97" gives 9700. Input is in whole units, the listener receives hundredths, and
        // the dialog is dismissed.
        type(d, "97");
        assertEquals(9700, listener.confirmed);
        assertFalse(d.isShowing());
    }

    @Test
    public void topupRefusesAmountOverBalanceLimitOrBelowRange() {
        Topup listener = new Topup();
        Dialog d = showTopup(listener, 1000, 100000, 4000, 100000);
        TextView error = d.findViewById(BusCardResourceIds.BusCardViewIds.errorTextId);
        // "970" is 97000, which is within the max of 100000. But the balance of 4000 plus 97000
        // makes 101000, over the limit of 100000, so the amount error shows and nothing is
        // confirmed.
        type(d, "970");
        assertEquals(-1, listener.confirmed);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(d.getContext().getString(BusCardResourceIds.BusCardStringIds.amountErrorText), error.getText().toString());
        // "5" is 500, below the min of 1000. The error switches to the range message, formatted
        // with min and max in whole units: "10" and "1000".
        type(d, "5");
        assertEquals(String.format(d.getContext().getString(BusCardResourceIds.BusCardStringIds.amountRangeFormat), "10", "1000"),
                error.getText().toString());
        assertTrue(d.isShowing());
    }

    @Test
    public void topupMaxTakesRoomUnderLimitInWholeYuan() {
        // The max button fills the room under the limit: 10000 minus 4050 leaves 5950. It is shown
        // as "59", whole units with the fraction dropped, and stays under the max of 20000.
        Dialog d = showTopup(new Topup(), 1000, 20000, 4050, 10000);
        d.findViewById(BusCardResourceIds.BusCardViewIds.maxButtonId).performClick();
        assertEquals("59", ((EditText) d.findViewById(BusCardResourceIds.BusCardViewIds.amountInputId)).getText().toString());
    }

    /**
     * Amounts are in hundredths: payment 5000, the 2000 entry shown after the fee name, and 3000.
     * The tests below expect these as 50, 20 and 30.
     */
    private static Bundle checkoutArgs(ArrayList<PayCatalogs> catalogs) {
        Bundle args = new Bundle();
        args.putString("mBuscardName", "深圳通");
        args.putString("mActType", "0");
        args.putFloat("mPaymentAmount", 5000f);
        args.putParcelableArrayList("pay_Catalogs", catalogs);
        args.putLong("vivocardpromition", 2000);
        args.putLong("vivotopupfee", 3000);
        args.putString("vivofeename", "开卡费");
        return args;
    }

    private static PayCatalogs catalog(String type, String name, long fee) {
        PayCatalogs c = new PayCatalogs();
        c.payType = type;
        c.payName = name;
        c.paymentFee = fee;
        return c;
    }

    /** waitSeconds differs per test: taps of an earlier test (same clock start) must not count as repeats. */
    private static Dialog showCheckout(PayHost host, ArrayList<PayCatalogs> catalogs, int waitSeconds) {
        VivoCheckoutCounterFragment f = new VivoCheckoutCounterFragment();
        f.setArguments(checkoutArgs(catalogs));
        f.show(host.getSupportFragmentManager(), "checkout");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(waitSeconds));
        return f.getDialog();
    }

    @Test
    public void checkoutShowsFeeBreakdownAndDispatchesFirstChannel() {
        PayHost host = Robolectric.buildActivity(PayHost.class).setup().get();
        ArrayList<PayCatalogs> catalogs = new ArrayList<>();
        catalogs.add(catalog("WALLET_PAY", "钱包支付", 5000));
        Dialog d = showCheckout(host, catalogs, 5);
        // A payment of 5000f is shown as format(50.0f), so the dialog divides by 100.
        assertEquals(AmountFormatter.format(50.0f),
                ((TextView) d.findViewById(BusCardResourceIds.BusCardViewIds.amount)).getText().toString());
        TextView fee = d.findViewById(BusCardResourceIds.BusCardViewIds.feeDetail);
        assertEquals(View.VISIBLE, fee.getVisibility());
        String text = fee.getText().toString();
        assertTrue(text, text.contains("开卡费" + AmountFormatter.format(20.0f)));
        assertTrue(text, text.contains(AmountFormatter.format(30.0f)));
        // With a single WALLET_PAY catalog, confirm passes its type and its paymentFee of 5000 to
        // the host.
        d.findViewById(BusCardResourceIds.BusCardViewIds.confirmButton).performClick();
        assertEquals("WALLET_PAY", host.channel);
        assertEquals(5000, host.fee);
    }

    @Test
    public void checkoutWithoutWeChatDispatchesNothing() {
        PayHost host = Robolectric.buildActivity(PayHost.class).setup().get();
        ArrayList<PayCatalogs> catalogs = new ArrayList<>();
        catalogs.add(catalog("WECHAT_APP", "微信支付", 5000));
        Dialog d = showCheckout(host, catalogs, 2);
        // With only this channel type offered and its app absent, confirm dispatches no channel.
        // Instead it starts an intent whose data names that app's package.
        d.findViewById(BusCardResourceIds.BusCardViewIds.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.channel);
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && String.valueOf(next.getData()).contains("com.tencent.mm"));
    }
}
