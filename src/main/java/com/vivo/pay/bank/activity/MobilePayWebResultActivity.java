/*
 * Shows the outcome of a web payment from the WebPayResultData passed under "pay_result":
 * merchant, amount, optional original and coupon amounts, and the card used with its bank logo.
 * Once the screen first goes idle it posts a PayResultEvent, which the order screen uses to finish
 * itself. The toolbar back and the finish button both log a click and close this screen.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.event.PayResultEvent;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.bean.WebPayResultData;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.wallet.resources.utils.AmountFormatter;

import org.greenrobot.eventbus.EventBus;

public class MobilePayWebResultActivity extends BaseBankActivity implements View.OnClickListener {
    private NFCButton payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        IntentParams params = new IntentParams(intent);
        Bundle bundle = params.getBundle();

        // Missing or wrongly typed data finishes the screen before any layout is set.
        if (bundle == null || !bundle.containsKey("pay_result")) {
            finish();
            return;
        }
        Parcelable parcelable = bundle.getParcelable("pay_result");
        if (!(parcelable instanceof WebPayResultData)) {
            finish();
            return;
        }
        setContentView(BankResources.LayoutRes.activity_mobile_pay_web_result);
        VToolbar vToolbar = findViewById(BankResources.IdRes.toolbar);
        vToolbar.setTitle(getString(getApplicationInfo().labelRes));
        vToolbar.setNavigationIcon(BankResources.DrawableRes.ic_navigation_back);
        vToolbar.setNavigationContentDescription(getString(BankResources.StringRes.navigation_back_description));
        vToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v))
                    return;
                // The label is picked by the clicked view's id: the finish label when it equals
                // btn_finish, otherwise the back label.
                BankEventLogger.logClick(v.getId() == BankResources.IdRes.btn_finish ? getString(BankResources.StringRes.result_finish_label) : getString(BankResources.StringRes.result_back_label));
                finish();
            }
        });
        WebPayResultData data = (WebPayResultData) parcelable;
        ((TextView) findViewById(BankResources.IdRes.tv_merchant_name)).setText(data.merchantName);
        TextView amountText = findViewById(BankResources.IdRes.tv_pay_amount);
        String amt = getResources().getString(BankResources.StringRes.amount_format, data.txnAmt);
        SpannableString sp = new SpannableString(amt);
        // Same split as the order screen but with a 32dp tail: the first character at 20dp and
        // every following character at 32dp.
        sp.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(32, true), 1, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        amountText.setText(sp);
        LinearLayout paidLayout = findViewById(BankResources.IdRes.layout_original_amount);
        TextView paidText = findViewById(BankResources.IdRes.tv_original_amount);
        LinearLayout discountLayout = findViewById(BankResources.IdRes.layout_coupon_amount);
        TextView discountText = findViewById(BankResources.IdRes.tv_coupon_amount);
        LinearLayout amountLayout = findViewById(BankResources.IdRes.layout_pay_amount);
        LinearLayout.LayoutParams amountLayoutLP = (LinearLayout.LayoutParams) amountLayout.getLayoutParams();
        boolean needsModify = false;
        // Both the original and the coupon amounts must be non-empty to show the breakdown. Then
        // the original is struck through and the pay amount loses its top margin; otherwise both
        // rows are hidden and the margin comes from pay_amount_top_margin.
        if (!TextUtils.isEmpty(data.origTxnAmt) && !TextUtils.isEmpty(data.couponTxnAmt)) {
            needsModify = true;
            paidText.setPaintFlags(paidText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            paidText.setText(getResources().getString(BankResources.StringRes.amount_format, data.origTxnAmt));
            discountText.setText(getResources().getString(BankResources.StringRes.amount_format, data.couponTxnAmt));
            amountLayoutLP.topMargin = 0;
        } else {
            amountLayoutLP.topMargin = getResources().getDimensionPixelOffset(BankResources.DimenRes.pay_amount_top_margin);
        }
        paidLayout.setVisibility(needsModify ? View.VISIBLE : View.GONE);
        discountLayout.setVisibility(needsModify ? View.VISIBLE : View.GONE);
        // Setting the layout params again is what applies the margin change made above.
        amountLayout.setLayoutParams(amountLayoutLP);
        View logoView = findViewById(BankResources.IdRes.iv_bank_logo);
        // The logo is cropped to a circle and shown without a fade animation.
        Glide.with(this).load(data.logoUrl).dontAnimate().transform(new CircleCrop()).into((ImageView) logoView);
        TextView bankNameText = ((TextView) findViewById(BankResources.IdRes.tv_bank_card));
        bankNameText.setText(AmountFormatter.formatBankCard(data.bankName, data.cardNo, data.cardType));
        payButton = findViewById(BankResources.IdRes.btn_finish);
        AmountFormatter.bindNfcButton(this, payButton);
        payButton.setOnClickListener(this);
        // Returning false removes the handler after its first run, so the event is posted once per
        // onCreate, after the queued messages of this start are handled.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                EventBus.getDefault().post(new PayResultEvent());
                return false;
            }
        });
        BankEventLogger.logPageView();
    }

    @Override
    public void onClick(View v) {

        // Debounced like the toolbar; an accepted click always logs the finish label before
        // closing.
        if (ClickDebouncer.isFastClick(v))
            return;

        BankEventLogger.logClick(getString(BankResources.StringRes.result_finish_label));

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restyles the finish button through the same helper that bound it in onCreate.
        AmountFormatter.refreshNfcButton(payButton);
    }
}
