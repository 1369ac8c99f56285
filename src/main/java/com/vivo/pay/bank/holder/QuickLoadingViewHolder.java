/*
 * Binds one row of the card-binding progress list from a SpanInfo. The row shows a logo, a title
 * with the card type, the span, and a status area driven by resultStatus. Status 0 shows the
 * status text, -2 shows an NFC hint only when several conditions hold, -1 and 2 show the
 * ic_bind_failed or ic_bind_success icon, and 1 shows the progress circle with spanInfo.progress.
 * The card category and NFC hint flag are set only by the three-argument constructor; with the
 * one-argument constructor they stay empty and false, so the NFC hint branch is never taken.
 */
package com.vivo.pay.bank.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.widget.CircleProgressView;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.base.BasicViewHolder;

public class QuickLoadingViewHolder extends BasicViewHolder<SpanInfo> {

    private final ImageView logoView;
    private final TextView bankNameView;
    private final TextView spanView;
    private final TextView statusView;
    private final ImageView statusIconView;
    private final CircleProgressView progressView;
    private final CircleCrop cornerTransform;
    /**
     * Empty by default; in the -2 branch it is compared against four fixed category codes.
     */
    private String cardCategory = "";
    private boolean nfcHintEnabled;

    public QuickLoadingViewHolder(View view) {
        super(view);
        logoView = view.findViewById(BankResources.IdRes.iv_bank_logo);
        bankNameView = view.findViewById(BankResources.IdRes.tv_bank_name);
        spanView = view.findViewById(BankResources.IdRes.tv_card_span);
        statusView = view.findViewById(BankResources.IdRes.tv_bind_status);
        statusIconView = view.findViewById(BankResources.IdRes.iv_bind_status);
        progressView = view.findViewById(BankResources.IdRes.cpv_bind_progress);
        cornerTransform = new CircleCrop();
    }

    public QuickLoadingViewHolder(View view, String cardCategory, boolean nfcHintEnabled) {
        this(view);
        this.cardCategory = cardCategory;
        this.nfcHintEnabled = nfcHintEnabled;
    }

    @Override
    public void bind(SpanInfo spanInfo, int bindId, int index) {
        super.bind(spanInfo, bindId, index);
        // A null item leaves every view as it was after the base bind.
        if (spanInfo == null) {
            return;
        }
        Glide.with(logoView)
                .load(spanInfo.bankLogo)
                .dontAnimate()
                .transform(cornerTransform)
                .into(logoView);
        // These null checks let a layout leave out the name or span view; the status, icon and
        // progress views have no check and must exist.
        if (bankNameView != null) {
            String title;
            // The card type comes from either cardAttr or cardType: cardAttr 01 or cardType 5
            // gives the debit title, and cardAttr 02 or cardType 10 gives the credit title. The
            // debit test runs first, so a row that matches both tests is titled as debit.
            if ("01".equals(spanInfo.cardAttr) || "5".equals(spanInfo.cardType)) {
                title = getString(BankResources.StringRes.bank_card_type_name, spanInfo.bankName, "储蓄卡");
                bankNameView.setText(title);
            } else if ("02".equals(spanInfo.cardAttr) || "10".equals(spanInfo.cardType)) {
                title = getString(BankResources.StringRes.bank_card_type_name, spanInfo.bankName, "信用卡");
                bankNameView.setText(title);
            } else {
                bankNameView.setText(spanInfo.bankName);
            }
        }
        // An empty span leaves the previous span text in place.
        if (spanView != null && !TextUtils.isEmpty(spanInfo.span)) {
            spanView.setText(getString(BankResources.StringRes.card_span, spanInfo.span));
        }
        // Status 0 shows only the text, which keeps its current content and style.
        if (spanInfo.resultStatus == 0) {
            statusView.setVisibility(View.VISIBLE);
            statusIconView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        } else if (spanInfo.resultStatus == -2) {
            statusIconView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
            // The NFC hint needs NFC support, the hint flag, and a cardCategory of 11, 09, 15 or
            // 13; otherwise the text is set back to the normal style and made invisible.
            if (VivoNfcPayApplication.getInstance().isNfcSupported() && nfcHintEnabled && ("11".equals(cardCategory) || "09".equals(cardCategory) || "15".equals(cardCategory) || "13".equals(cardCategory))) {
                statusView.setTextColor(getColor(BankResources.ColorRes.bind_status_highlight));
                layoutParams.setMarginEnd(getDimensionPixelOffset(BankResources.DimenRes.bind_status_margin_nfc));
                // A supportedCardType of 10 selects the credit hint; any other value, null
                // included, selects the general hint.
                if ("10".equals(spanInfo.supportedCardType)) {
                    statusView.setText(getString(BankResources.StringRes.nfc_bind_credit_hint));
                } else {
                    statusView.setText(getString(BankResources.StringRes.nfc_bind_hint));
                }
                // setTextSize with one argument uses sp units, so 12 here and 10 below are scaled
                // text sizes.
                statusView.setTextSize(12);
                statusView.setLayoutParams(layoutParams);
                // A non-empty fromNfcDone removes the hint from the layout with GONE.
                if (TextUtils.isEmpty(spanInfo.fromNfcDone)) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            } else {
                statusView.setTextColor(getColor(BankResources.ColorRes.bind_status_normal));
                layoutParams.setMarginEnd(getDimensionPixelOffset(BankResources.DimenRes.bind_status_margin));
                statusView.setLayoutParams(layoutParams);
                statusView.setTextSize(10);
                // INVISIBLE keeps the text's space in the layout, unlike GONE in the branch above.
                statusView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every other status hides the text. Only -1, 2 and 1 change the icon or progress
            // views, so any other value leaves them as they were.
            statusView.setVisibility(View.INVISIBLE);
            if (spanInfo.resultStatus == -1) {
                statusIconView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                statusIconView.setImageResource(BankResources.DrawableRes.ic_bind_failed);
            } else if (spanInfo.resultStatus == 2) {
                statusIconView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                statusIconView.setImageResource(BankResources.DrawableRes.ic_bind_success);
            } else if (spanInfo.resultStatus == 1) {
                statusIconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(spanInfo.progress);
            }
        }
    }
}
