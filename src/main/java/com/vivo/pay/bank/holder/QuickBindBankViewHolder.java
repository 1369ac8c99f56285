/*
 * Binds one entry of the quick-bind bank grid, which is either a bank with a name or a search
 * entry whose name is empty. For a bank it loads the circle-cropped logo, shows the name and an
 * optional coupon, and stores the IssuerInfo and bindId on itemView tags. For the search entry it
 * clears the object tag and shows the "more" text instead. onClick, the only item-view listener,
 * uses that object tag to choose: an IssuerInfo tag goes to the CardSelectListener and is logged,
 * and any other tag opens SearchQuickBankActivity. A Boolean tag makes the show event log once per
 * view.
 */
package com.vivo.pay.bank.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.activity.SearchQuickBankActivity;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.DrawableFactory;
import com.vivo.pay.base.bank.listener.CardSelectListener;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.common.base.BasicViewHolder;
import com.vivo.pay.base.common.util.TextStyleUtils;
import com.vivo.pay.base.common.util.ViewUtils;

public class QuickBindBankViewHolder extends BasicViewHolder<BasicAdapterData> implements View.OnClickListener {
    private final ImageView logoView;
    private final ImageView iconView;
    private final TextView bankNameView;
    private final TextView numberView;
    private final TextView couponView;
    private final CardSelectListener<IssuerInfo> listener;
    private final RelativeLayout itemLayout;
    /**
     * One CircleCrop instance is reused for every logo load in this holder.
     */
    private final CircleCrop cornerTransform;
    private final Drawable couponBackground;
    /**
     * Built once from the normal and pressed colours and the card corner radius; it is used only
     * as the background of the search entry.
     */
    private final StateListDrawable emptyBackground;

    public QuickBindBankViewHolder(View itemView, CardSelectListener<IssuerInfo> listener) {
        super(itemView);
        this.listener = listener;
        this.cornerTransform = new CircleCrop();
        this.itemLayout = itemView.findViewById(BankResources.IdRes.rl_quick_bank_item);
        this.logoView = itemView.findViewById(BankResources.IdRes.iv_quick_bank_logo);
        this.bankNameView = itemView.findViewById(BankResources.IdRes.tv_quick_bank_name);
        this.couponView = itemView.findViewById(BankResources.IdRes.tv_quick_bank_coupon);
        ViewUtils.adjustForScreen(getContext(), couponView, 0);
        this.iconView = itemView.findViewById(BankResources.IdRes.iv_expand_arrow);
        this.numberView = itemView.findViewById(BankResources.IdRes.tv_quick_bank_number);
        // If bold styling fails, only the styling is lost and construction continues.
        try {
            TextStyleUtils.applyBold(numberView);
        } catch (Exception ex) {
            //ignore
        }
        // Created once here and reused for every bind that shows a coupon.
        this.couponBackground = DrawableFactory.getDrawable(itemView.getContext(), BankResources.ColorRes.coupon_background);
        float radius = getDimen(BankResources.DimenRes.card_corner_radius);
        this.emptyBackground = DrawableFactory.getStateDrawable(
                itemView.getContext(), BankResources.ColorRes.card_background, BankResources.ColorRes.card_background_pressed, radius);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(BasicAdapterData data, int bindId, int index) {
        super.bind(data, bindId, index);
        // After the base bind, data that is not an IssuerInfo leaves the views in their previous
        // state.
        if (!(data instanceof IssuerInfo)) {
            return;
        }
        IssuerInfo card = (IssuerInfo) data;
        // 有银行名称时显示银行信息
        if (!TextUtils.isEmpty(card.bankName)) {
            Glide.with(logoView)
                    .load(card.logoURL)
                    .dontAnimate()
                    .transform(cornerTransform)
                    .into(logoView);
            bankNameView.setText(card.bankName);
            // onClick relies on this untagged object; bindId goes under a separate key and
            // supplies the click index.
            itemView.setTag(card);
            itemView.setTag(BankResources.IdRes.rl_quick_bank_item, bindId);
            // PS：防止重复埋点
            if (!(itemView.getTag(BankResources.IdRes.tv_quick_bank_name) instanceof Boolean)) {
                itemView.setTag(BankResources.IdRes.tv_quick_bank_name, true);
                BankEventLogger.logBankShow(bindId - 1, card.bankName);
            }
            numberView.setVisibility(View.GONE);
            // data and card are the same object here; an empty couponLabel hides the coupon view.
            if (TextUtils.isEmpty(data.couponLabel)) {
                couponView.setVisibility(View.GONE);
            } else {
                couponView.setText(data.couponLabel);
                couponView.setBackground(couponBackground);
                couponView.setVisibility(View.VISIBLE);
            }
            itemLayout.setBackgroundResource(BankResources.DrawableRes.bg_quick_bank_item);

        } else {// 搜索银行按钮
            // With the object tag cleared, onClick takes the search branch for this view.
            itemView.setTag(null);
            // The "more" text is set only when bankNumber is non-empty; otherwise numberView keeps
            // its old text but is still made visible.
            if (!TextUtils.isEmpty(card.bankNumber)) {
                numberView.setText(getString(BankResources.StringRes.quick_bank_more));
            }
            numberView.setVisibility(View.VISIBLE);
            couponView.setVisibility(View.GONE);
            itemLayout.setBackground(emptyBackground);
        }
        // 不为空时才显示
        boolean visible = !TextUtils.isEmpty(card.bankName);
        int visibility = visible ? View.VISIBLE : View.GONE;
        bankNameView.setVisibility(visibility);
        logoView.setVisibility(visibility);
        iconView.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // The debounce check comes first, so repeated taps neither select twice nor open the
        // search page twice.
        if (ClickDebouncer.isDebounced(view)) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof IssuerInfo) {
            IssuerInfo card = (IssuerInfo) tag;
            // The index comes from the bindId tag written in bind. It is unboxed for index - 1,
            // which gives the click log the same position the show log used.
            Integer index = (Integer) view.getTag(BankResources.IdRes.rl_quick_bank_item);
            if (listener != null) {
                listener.onCardSelected(card, index);
            }
            BankEventLogger.logBankClick(index - 1, card.bankName);
        } else {// 跳转搜索银行页面
            Context context = view.getContext();
            Intent intent = new Intent(context, SearchQuickBankActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and a
            // start of that kind returns no result.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Activity activity = (Activity) context;
                // Started for a result with request code 91111, which the host activity receives
                // in onActivityResult.
                activity.startActivityForResult(intent, 91111);
            }
        }
    }
}
