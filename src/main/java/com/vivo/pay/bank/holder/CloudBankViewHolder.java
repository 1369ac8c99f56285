/*
 * Binds one cloud-card row of the bank card list and ignores data that is not a
 * BankCloudCardModuleVos. For a cloud card it loads the card picture with rounded corners, fills
 * in the name and number, and attaches two click handlers. A tap on the action view is debounced
 * and passed to the listener stored by setActionListener or setBankListener, together with the row
 * index read back from the view's tag. A tap on the remove view is debounced and only records a
 * tracking event. The listener field is read when the tap happens, so a listener set after bind
 * still receives later taps.
 */
package com.vivo.pay.bank.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.adapter.BankCardAdapter;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.common.util.LogUtil;

import java.util.List;

public class CloudBankViewHolder extends BankCardAdapter.BankCardViewHolder {
    private static final String TAG = "CloudBankViewHolder";
    private final ImageView cardImageView;
    private final TextView cardNameView;
    private final TextView cardNumberView;
    private final TextView removeView;
    private final TextView actionView;
    /**
     * Corner radius in pixels for the card picture: 6dp times the system display density, so a
     * density of 3.0 gives 18 px; the int cast drops any fraction.
     */
    private final int roundedCornerRadius = (int) (Resources.getSystem().getDisplayMetrics().density * 6.0f);
    /**
     * setActionListener and setBankListener both write this one slot, so whichever runs last
     * replaces the other.
     */
    private OnCardActionListener actionListener;

    public interface OnCardActionListener {
        /**
         * Receives the card's virtualCardRefId, its oldDeviceIdentifier and the adapter index
         * stored on the action view when the row was bound.
         */
        void onCardAction(String mRefId, String mOldDeviceIdentifier, int index);
    }

    public CloudBankViewHolder(View view) {
        super(view);
        cardImageView = view.findViewById(BankResources.IdRes.iv_cloud_card);
        cardNameView = view.findViewById(BankResources.IdRes.tv_cloud_card_name);
        cardNumberView = view.findViewById(BankResources.IdRes.tv_cloud_card_number);
        removeView = view.findViewById(BankResources.IdRes.tv_cloud_card_remove);
        actionView = view.findViewById(BankResources.IdRes.tv_cloud_card_action);
    }

    public void setActionListener(OnCardActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void bind(BankCardData data, int itemIndex, List<BannerVos> bannerList) {
        // Data of any other type leaves the views unchanged, so a recycled view keeps what it
        // showed before.
        if (!(data instanceof BankCloudCardModuleVos)) {
            return;
        }
        BankCloudCardModuleVos cardData = (BankCloudCardModuleVos) data;
        // The same default drawable serves as placeholder, error and fallback, so a missing or
        // failing URL still shows a card picture.
        Glide.with(getContext())
                .load(cardData.cardPicUrl)
                .placeholder(BankResources.DrawableRes.ic_cloud_card_default)
                .error(BankResources.DrawableRes.ic_cloud_card_default)
                .transform(new RoundedCorners(roundedCornerRadius))
                .dontAnimate()
                .fallback(BankResources.DrawableRes.ic_cloud_card_default)
                .into(cardImageView);
        cardNameView.setText(cardData.cardName);
        cardNumberView.setText(getString(BankResources.StringRes.cloud_card_number, cardData.cardNo));
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any tracking is sent.
                if (ClickDebouncer.isDebounced(v)) {
                    return;
                }
                // Tracking runs only when the inherited bankListener is set; this handler does
                // nothing else.
                if (bankListener != null) {
                    BankTrackUtil.trackClick(cardData.virtualCardRefId);
                }
            }
        });
        // The index is stored on the view, and the click handler reads it back, so each tap uses
        // the value written by the latest bind.
        actionView.setTag(BankResources.IdRes.tv_cloud_card_action, itemIndex);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isDebounced(v)) {
                    return;
                }
                if (actionListener != null) {
                    // The tag is written just before this listener is attached in every bind, so
                    // it is present here; it is unboxed when passed to onCardAction.
                    Integer integer = (Integer) v.getTag(BankResources.IdRes.tv_cloud_card_action);
                    LogUtil.i(TAG, "index: " + integer);
                    actionListener.onCardAction(cardData.virtualCardRefId, cardData.oldDeviceIdentifier, integer);
                }
            }
        });
    }

    /**
     * Has the same effect as setActionListener, because it writes the same field.
     */
    public void setBankListener(OnCardActionListener listener) {
        actionListener = listener;
    }
}
