/*
 * Shows one transaction in a detail screen. The static launcher puts the transaction parcel and an
 * optional card name into an Intent. onCreate reads them back and closes the screen unless the
 * parcel is a VivoTransactionDetail, then fills the views. The paid amount is parsed once and used
 * both for the header text and to derive a missing original or discount amount. setTransTypeText
 * turns the type code into a title and description and writes the amount header; it needs the
 * three field views to be looked up first.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.util.QrCodeGenerator;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.util.AmountFormatter;
import com.vivo.pay.base.util.AppUtil;

import java.math.BigDecimal;
import java.util.Date;

public class TransactionsDetailActivity extends BaseBankActivity {
    /**
     * Assigned in onCreate just before setTransTypeText, their only reader; calling that method
     * earlier would dereference null views.
     */
    private TextView titleView, descriptionView, amountView;

    /**
     * The detail goes under the "transaction_detail" key. The card name is added only when
     * non-empty, so onCreate then reads null and the card name view shows no text.
     */
    public static void start(Context context, String cardName, VivoTransactionDetail detail) {
        Intent intent = new Intent();
        intent.setClass(context, TransactionsDetailActivity.class);
        intent.putExtra("transaction_detail", detail);
        if (!TextUtils.isEmpty(cardName)) {
            intent.putExtra("card_name", cardName);
        }
        // A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
        // is required there or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentParams intentParams = new IntentParams(getIntent());
        Parcelable parcelable = intentParams.getParcelableExtra("transaction_detail");
        String cardName = intentParams.getStringExtra("card_name");

        // instanceof is also false for null, so a missing or wrongly typed extra finishes the
        // screen before any layout is inflated.
        if (!(parcelable instanceof VivoTransactionDetail)) {
            finish();
            return;
        }
        // The window's default background is cleared, so only the inflated layout draws.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
        setContentView(R.layout.activity_transaction_detail);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Together with the fullscreen layout
        // flag, content is drawn under the status bar and the bar gets dark icons.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        ToolbarHelper.setup(this, R.id.toolbar);

        View backView = findViewById(R.id.back_button);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that the debouncer reports as too fast are dropped, so a quick
                // double tap does not navigate back twice.
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                ClickDebouncer.goBack((Context) TransactionsDetailActivity.this);
            }
        });

        VivoTransactionDetail detail = (VivoTransactionDetail) parcelable;
        // The paid amount may come back null; the derivation branches below test it before any
        // arithmetic.
        BigDecimal amount = AmountFormatter.parseAmount(detail.getAmount());
        String amountString = AmountFormatter.formatAmount(amount);

        titleView = (TextView) findViewById(R.id.title_view);
        amountView = (TextView) findViewById(R.id.amount_view);
        descriptionView = (TextView) findViewById(R.id.description_view);
        // Must run after the three findViewById calls above, because setTransTypeText writes
        // straight into those fields.
        setTransTypeText(detail.getTransType(), amountString);

        TextView cardNameView = (TextView) findViewById(R.id.card_name);
        cardNameView.setText(cardName);

        TextView merchantNameView = (TextView) findViewById(R.id.merchant_name);
        merchantNameView.setText(detail.getMerchantName());

        TextView originView = (TextView) findViewById(R.id.origin_amount);
        TextView discountView = (TextView) findViewById(R.id.discount_amount);
        String originAmount = null;
        String discountAmount = null;
        String originFromServer = detail.getOriginAmt();
        String discountFromServer = detail.getDiscountAmt();
        BigDecimal originDecimal = AmountFormatter.parseAmount(originFromServer);
        BigDecimal discountDecimal = AmountFormatter.parseAmount(discountFromServer);
        // A missing original or discount amount is derived from the other one and the paid amount
        if (originDecimal != null && discountDecimal != null) {
            // When the server sends both values, they are shown as given, with no check against
            // the paid amount.
            originAmount = AmountFormatter.formatAmount(originDecimal);
            discountAmount = AmountFormatter.formatAmount(discountDecimal);
        } else if (originDecimal != null && amount != null) {
            originAmount = AmountFormatter.formatAmount(originDecimal);
            // Example: original 100.00 and paid 80.00 give a discount of 100.00 − 80.00 = 20.00.
            discountAmount = AmountFormatter.formatAmount(originDecimal.subtract(amount));
        } else if (discountDecimal != null && amount != null) {
            // Example: discount 5.00 and paid 45.00 give an original of 5.00 + 45.00 = 50.00.
            originAmount = AmountFormatter.formatAmount(discountDecimal.add(amount));
            discountAmount = AmountFormatter.formatAmount(discountDecimal);
        }
        // Reached with empty strings when no branch matched, for example when only the paid amount
        // is known. The original line then shows the paid amount and the discount shows a
        // formatted zero.
        if (TextUtils.isEmpty(originAmount) || TextUtils.isEmpty(discountAmount)) {
            originView.setText(getResources().getString(R.string.money_format, amountString));
            discountView.setText(getResources().getString(R.string.money_format, AmountFormatter.formatAmountText("0")));
        } else {
            originView.setText(getResources().getString(R.string.money_format, originAmount));
            discountView.setText(getResources().getString(R.string.money_format, discountAmount));
        }

        TextView transDateLabel = (TextView) findViewById(R.id.trans_date_label);
        TextView transDateView = (TextView) findViewById(R.id.trans_date);
        String transDate = detail.getTransDate();
        if (!TextUtils.isEmpty(transDate)) {
            try {
                // In this pattern "+08:00" is literal text, so only timestamps ending in exactly
                // that offset can match. A null result and a thrown exception both fall back to
                // showing the raw server string.
                Date date = AppUtil.parseDate(transDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                if (date == null) {
                    transDateView.setText(transDate);
                } else {
                    transDateView.setText(AppUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
                }
            } catch (Exception e) {
                LogUtil.i("DetailTransactions", "Exception: " + e.getMessage());
                transDateView.setText(transDate);
            }
            // The date row shows whenever a date string exists, whether or not it could be
            // reformatted.
            transDateView.setVisibility(View.VISIBLE);
            transDateLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space in the layout, unlike the order number rows below,
            // which use GONE.
            transDateView.setVisibility(View.INVISIBLE);
            transDateLabel.setVisibility(View.INVISIBLE);
        }

        int visibility;
        String orderNo = detail.orderNo;
        TextView orderNoLabel = (TextView) findViewById(R.id.order_no_label);
        final ImageView qrCodeView = (ImageView) findViewById(R.id.qr_code);
        TextView orderNoView = (TextView) findViewById(R.id.order_no);
        if (!TextUtils.isEmpty(orderNo)) {
            visibility = View.VISIBLE;
            // Posting defers the work until after layout, when the ImageView has its real width
            // and height. Run directly in onCreate, both sizes would still be 0.
            qrCodeView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap qrCodeBitmap = QrCodeGenerator.createQrCodeBitmap(orderNo, qrCodeView.getWidth(), qrCodeView.getHeight());
                    // A null bitmap leaves the image empty rather than clearing an earlier one.
                    if (qrCodeBitmap != null) {
                        qrCodeView.setImageBitmap(qrCodeBitmap);
                    }
                }
            });
            orderNoView.setText(orderNo);
        } else {
            // GONE removes the label, QR code and number from the layout entirely when there is no
            // order number.
            visibility = View.GONE;
        }
        // One visibility value keeps the label, QR image and text in step.
        orderNoLabel.setVisibility(visibility);
        qrCodeView.setVisibility(visibility);
        orderNoView.setVisibility(visibility);
    }

    /**
     * The amount header is written on every path; only the title and description depend on the
     * code. TextUtils.isEmpty is also true for null, so the switch below never receives null,
     * which would throw.
     */
    private void setTransTypeText(String code, String amountText) {
        if (TextUtils.isEmpty(code)) {
            titleView.setText(R.string.title_unknown);
            amountView.setText(getResources().getString(R.string.amount_text_format, amountText));
            descriptionView.setText(R.string.description_none);
            return;
        }
        amountView.setText(getResources().getString(R.string.amount_text_format, amountText));
        // Two code families are handled: two-digit codes and ten-digit codes. Several of them
        // share a title; for example "01" and "0310000903" both use title_type_8. Only "04" and
        // "0290000903" use description_type_11, and every other case uses description_none.
        switch (code) {
            case "01":
                titleView.setText(R.string.title_type_8);
                descriptionView.setText(R.string.description_none);
                break;
            case "02":
                titleView.setText(R.string.title_type_3);
                descriptionView.setText(R.string.description_none);
                break;
            case "03":
                titleView.setText(R.string.title_type_1);
                descriptionView.setText(R.string.description_none);
                break;
            case "06":
                titleView.setText(R.string.title_type_6);
                descriptionView.setText(R.string.description_none);
                break;
            case "11":
                titleView.setText(R.string.title_type_5);
                descriptionView.setText(R.string.description_none);
                break;
            case "04":
                titleView.setText(R.string.title_type_11);
                descriptionView.setText(R.string.description_type_11);
                break;
            case "07":
                titleView.setText(R.string.title_type_2);
                descriptionView.setText(R.string.description_none);
                break;
            case "08":
                titleView.setText(R.string.title_type_15);
                descriptionView.setText(R.string.description_none);
                break;
            case "10":
                titleView.setText(R.string.title_type_17);
                descriptionView.setText(R.string.description_none);
                break;
            case "09":
                titleView.setText(R.string.title_type_16);
                descriptionView.setText(R.string.description_none);
                break;
            case "05":
                titleView.setText(R.string.title_type_12);
                descriptionView.setText(R.string.description_none);
                break;
            case "12":
                titleView.setText(R.string.title_type_19);
                descriptionView.setText(R.string.description_none);
                break;
            case "13":
                titleView.setText(R.string.title_type_20);
                descriptionView.setText(R.string.description_none);
                break;
            case "0130000903":
                titleView.setText(R.string.title_type_21);
                descriptionView.setText(R.string.description_none);
                break;
            case "0150000903":
                titleView.setText(R.string.title_type_7);
                descriptionView.setText(R.string.description_none);
                break;
            case "0170000903":
                titleView.setText(R.string.title_type_3);
                descriptionView.setText(R.string.description_none);
                break;
            case "0290000903":
                titleView.setText(R.string.title_type_11);
                descriptionView.setText(R.string.description_type_11);
                break;
            case "0290100903":
                titleView.setText(R.string.title_type_19);
                descriptionView.setText(R.string.description_none);
                break;
            case "0310000903":
                titleView.setText(R.string.title_type_8);
                descriptionView.setText(R.string.description_none);
                break;
            case "0320000903":
                titleView.setText(R.string.title_type_5);
                descriptionView.setText(R.string.description_none);
                break;
            case "0330000903":
                titleView.setText(R.string.title_type_3);
                descriptionView.setText(R.string.description_none);
                break;
            case "0340000903":
                titleView.setText(R.string.title_type_1);
                descriptionView.setText(R.string.description_none);
                break;
            case "0370000903":
                titleView.setText(R.string.title_type_6);
                descriptionView.setText(R.string.description_none);
                break;
            case "0380000903":
                titleView.setText(R.string.title_type_12);
                descriptionView.setText(R.string.description_none);
                break;
            case "0380100903":
                titleView.setText(R.string.title_type_20);
                descriptionView.setText(R.string.description_none);
                break;
            case "0390000903":
                titleView.setText(R.string.title_type_2);
                descriptionView.setText(R.string.description_none);
                break;
            case "0560000903":
                titleView.setText(R.string.title_type_0);
                descriptionView.setText(R.string.description_none);
                break;
            case "0590000903":
                titleView.setText(R.string.title_type_4);
                descriptionView.setText(R.string.description_none);
                break;
            // Any unlisted code, including a well-formed one, falls back to the unknown title, as
            // an empty code does.
            default:
                titleView.setText(R.string.title_unknown);
                descriptionView.setText(R.string.description_none);
                break;
        }
    }
}
