/*
 * onCreate reads the card from the intent extras and picks the mode. A shift hides the top-up
 * controls, and its confirm button installs the card under the intent's order number; otherwise
 * confirm calls createOrder. createOrder keeps the order number, then either installs at once when
 * nothing is to be paid or opens the checkout counter. Picking a UnionPay channel pays the order
 * and starts the UnionPay SDK, and its success result in onActivityResult installs under the kept
 * order number. Every server call goes through request.
 */
package com.vivo.pay.buscard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.vivo.pay.base.buscard.db.BusCardStore;
import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.OpenCardOrder;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.buscard.R;
import com.vivo.pay.buscard.dialog.BusCardCustomTopupDialogFragment;
import com.vivo.pay.buscard.dialog.VivoCheckoutCounterFragment;
import com.vivo.pay.buscard.utils.AmountFormatter;
import com.vivo.pay.buscard.utils.PayChannelUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.pay.util.UnionSdkPayUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Puts a transit card on this phone. Opened by the card search for a card the user hasn't
 * ("key_only_issue_card": issue without a top-up) and by the shift-in page ("key_is_shift_in" with
 * the cloud card's shift order "orderNo"). Issuing orders the card (with the top-up the custom
 * amount dialog set), has the checkout counter pick the pay channel when the order costs anything,
 * pays through UnionPay and installs the card; a shift installs the card of its order at once. The
 * installed card is kept in BusCardStore.
 */
@Route(path = "/nfcbus/opencardactivity")
public class OpenCardActivity extends AppCompatActivity implements VivoCheckoutCounterFragment.OnPaymentSelectListener,
        BusCardCustomTopupDialogFragment.TopupListener {
    /** UnionSdkPayUtil's request code. */
    private static final int REQUEST_UNION_PAY = 10;

    private String aid;
    private String cardCode;
    private String cardName;
    private boolean shiftIn;
    /**
     * The top-up in hundredths of the currency unit, 0 until the dialog confirms an amount; e.g.
     * 2000 shows as 20.
     */
    private long topupAmount;
    /**
     * The order being paid. It is saved in onSaveInstanceState because the payment result can
     * arrive after the activity was recreated.
     */
    private String orderNo;
    private TextView amountView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        aid = intent == null ? null : intent.getStringExtra("aid");
        // Without an aid there is no card to act on; the return stops the layout from being set
        // up.
        if (TextUtils.isEmpty(aid)) {
            finish();
            return;
        }
        cardCode = intent.getStringExtra("cardCode");
        cardName = intent.getStringExtra("busCardName");
        shiftIn = intent.getBooleanExtra(ShiftInActivity.EXTRA_SHIFT_IN, false);
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("orderNo");
        }
        boolean onlyIssue = intent.getBooleanExtra("key_only_issue_card", false);
        setContentView(R.layout.buscard_activity_open_card);
        ((TextView) findViewById(R.id.buscard_open_card_name)).setText(cardName);
        String pic = intent.getStringExtra("picUrl");
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(this).load(pic).into((ImageView) findViewById(R.id.buscard_open_card_face));
        }
        amountView = findViewById(R.id.buscard_open_card_amount);
        View topup = findViewById(R.id.buscard_open_card_topup);
        // The top-up controls exist only for a plain issue with top-up; a shift or an issue-only
        // launch hides them.
        if (shiftIn || onlyIssue) {
            topup.setVisibility(View.GONE);
            amountView.setVisibility(View.GONE);
        } else {
            topup.setOnClickListener(v -> showTopupDialog());
            showTopupAmount();
        }
        TextView confirm = findViewById(R.id.buscard_open_card_confirm);
        confirm.setText(shiftIn ? R.string.buscard_shift_confirm : R.string.buscard_open_card_confirm);
        confirm.setOnClickListener(v -> {
            if (shiftIn) {
                // A shift installs under the order number from the intent and never creates an
                // order or touches the orderNo field.
                install(intent.getStringExtra("orderNo"));
            } else {
                createOrder();
            }
        });
    }

    private void showTopupDialog() {
        // The balance limit serves as both the maximum amount and the balance cap. The balance is
        // 0 because the card is not on the phone yet.
        long limit = getIntent().getLongExtra("balanceLimit", 0L);
        Bundle args = new Bundle();
        args.putLong("vivominamount", getIntent().getLongExtra("balanceMin", 0L));
        args.putLong("vivomaxamount", limit);
        args.putLong("vivobalance", 0L);
        args.putLong("vivobalancelmit", limit);
        args.putString("busCardName", cardName);
        BusCardCustomTopupDialogFragment dialog = new BusCardCustomTopupDialogFragment();
        dialog.setArguments(args);
        dialog.setTopupListener(this);
        dialog.show(getSupportFragmentManager(), "topup");
    }

    private void showTopupAmount() {
        // e.g. 2000 hundredths is formatted as 20.0 before going into the format string.
        amountView.setText(getString(R.string.buscard_open_card_topup_format, AmountFormatter.format(topupAmount / 100f)));
    }

    @Override
    public void onConfirm(long amount) {
        topupAmount = amount;
        showTopupAmount();
    }

    @Override
    public void onCancel() {
    }

    private void createOrder() {
        request(BusCardHttpRequest.createIssueOrder(aid, cardCode, topupAmount), order -> {
            orderNo = order.orderNo;
            // An order with nothing to pay, such as no fee and no top-up, skips the checkout and
            // installs straight away.
            if (order.payAmount <= 0) {
                install(orderNo);
            } else {
                showCheckout(order);
            }
        });
    }

    private void showCheckout(OpenCardOrder order) {
        Bundle args = new Bundle();
        args.putString("mBuscardName", cardName);
        args.putFloat("mPaymentAmount", order.payAmount);
        args.putParcelableArrayList("pay_Catalogs", order.payCatalogs);
        args.putString("vivoOrderNo", order.orderNo);
        args.putString("cardCode", cardCode);
        args.putString("lb_from", getIntent().getStringExtra("lb_from"));
        args.putLong("vivocardpromition", order.cardFee);
        args.putLong("vivotopupfee", order.topupFee);
        args.putString("vivofeename", getIntent().getStringExtra("issue_card_fee_name"));
        VivoCheckoutCounterFragment checkout = new VivoCheckoutCounterFragment();
        checkout.setArguments(args);
        checkout.show(getSupportFragmentManager(), "checkout");
    }

    @Override
    public void onPaymentSelected(String channelId, String channelName, long fee) {
        // Only a UnionPay channel goes on; any other selection does nothing here.
        if (PayChannelUtils.getChannelType(channelId) != PayChannelUtils.CHANNEL_UNIONPAY) {
            return;
        }
        // The pay order's tn is handed to the SDK, which reports back through onActivityResult.
        request(BusCardHttpRequest.payOrder(orderNo, channelId), order -> UnionSdkPayUtil.startPay(this, order.tn));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderNo", orderNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installs only on a "success" pay_result, compared case-insensitively. Any other outcome
        // leaves the order unpaid and the page open.
        if (requestCode == REQUEST_UNION_PAY && data != null && "success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
            install(orderNo);
        }
    }

    private void install(String order) {
        // On success the installed card is stored, a toast confirms it, and RESULT_OK is set
        // before the page closes.
        request(BusCardHttpRequest.installCard(aid, cardCode, order), card -> {
            BusCardStore.saveInstalledCard(card);
            ToastUtils.showToast(R.string.buscard_open_card_done);
            setResult(RESULT_OK);
            finish();
        });
    }

    /** Sends a request: a "0" answer with data goes on to next, any other shows the server's message. */
    private <T> void request(Observable<ReturnMsg<T>> call, Consumer<T> next) {
        // The call runs on an io thread and its result comes back on the main thread, so next can
        // update views and start activities.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    // A "0" code that comes without data also counts as failure. The server's
                    // message is preferred over the generic tip.
                    if (!"0".equals(msg.code) || msg.data == null) {
                        ToastUtils.showToast(TextUtils.isEmpty(msg.msg) ? getString(R.string.buscard_request_failed_tip) : msg.msg);
                        return;
                    }
                    next.accept(msg.data);
                }, throwable -> ToastUtils.showToast(R.string.buscard_request_failed_tip));
    }
}
