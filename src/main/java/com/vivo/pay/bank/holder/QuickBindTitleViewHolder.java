/*
 * Binds the title row of the quick-bind list. The row has an optional coupon label that can open a
 * link, and an expand arrow shown only when bindId is 1 and index is at most 3. The label's own
 * click handler reads the BasicAdapterData that bind stored on the label, logs the coupon click
 * and opens its url. Taps on the row itself reach BankClickGuard.onExpandClick only while the
 * arrow is visible, so bind decides whether a row tap has any effect.
 */
package com.vivo.pay.bank.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.callback.BankClickGuard;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.DrawableFactory;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.common.base.BasicViewHolder;
import com.vivo.pay.base.common.util.ScreenUtils;

public class QuickBindTitleViewHolder extends BasicViewHolder<BasicAdapterData> implements View.OnClickListener {
    private final TextView labelView;
    private final ImageView expandView;
    private final BankClickGuard clickGuard;
    /**
     * Rounded at the top only; used when the arrow is hidden.
     */
    private final GradientDrawable topBackground;
    private final GradientDrawable fullBackground;

    public QuickBindTitleViewHolder(View itemView, BankClickGuard clickGuard) {
        super(itemView);
        this.clickGuard = clickGuard;
        this.topBackground = new GradientDrawable();
        float radius = getDimen(BankResources.DimenRes.card_corner_radius);
        // Corner radii come in x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the first four values round only the top two corners.
        this.topBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});
        this.topBackground.setColor(getColor(BankResources.ColorRes.card_background));
        this.topBackground.setShape(GradientDrawable.RECTANGLE);
        this.fullBackground = new GradientDrawable();
        fullBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        fullBackground.setColor(getColor(BankResources.ColorRes.card_background));
        fullBackground.setShape(GradientDrawable.RECTANGLE);
        this.labelView = itemView.findViewById(BankResources.IdRes.tv_coupon_label);
        this.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isDebounced(v)) {
                    return;
                }
                // The key is the label's own id, tv_coupon_label, which is the key bind uses to
                // store the data.
                Object tag = v.getTag(v.getId());
                if (!(tag instanceof BasicAdapterData)) {
                    return;
                }
                BasicAdapterData data = (BasicAdapterData) tag;
                String link = data.url;
                // An empty url makes the tap do nothing; bind likewise shows no arrow drawable in
                // that case.
                if (!TextUtils.isEmpty(link)) {
                    BankEventLogger.logCouponClick(data.couponLabel);
                    ClickDebouncer.openLink(v.getContext(), 1, link);
                }
            }
        });
        this.expandView = itemView.findViewById(BankResources.IdRes.iv_expand_arrow);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(BasicAdapterData data, int bindId, int index) {
        super.bind(data, bindId, index);
        if (TextUtils.isEmpty(data.couponLabel)) {
            labelView.setVisibility(View.GONE);
        } else {
            // If the screen-level lookup fails, the full label text is shown.
            try {
                int screenLevel = ScreenUtils.getScreenLevel(itemView.getContext());
                // On a screen level above 4, a label longer than 5 characters is cut to its first
                // 4 and formatted with coupon_label_short; a 7-character label keeps characters 0
                // to 3.
                boolean condition = screenLevel > 4 && data.couponLabel.length() > 5;
                if (condition) {
                    labelView.setText(getString(BankResources.StringRes.coupon_label_short, data.couponLabel.substring(0, 4)));
                } else {
                    labelView.setText(data.couponLabel);
                }
            } catch (Exception ex) {
                labelView.setText(data.couponLabel);
            }
            // The trailing arrow drawable appears only when there is a url to open.
            Drawable drawable = TextUtils.isEmpty(data.url) ? null
                    : itemView.getContext().getDrawable(BankResources.DrawableRes.ic_coupon_arrow);
            labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            labelView.setBackground(DrawableFactory.getDrawable(
                    itemView.getContext(), BankResources.ColorRes.coupon_label_background));
            labelView.setVisibility(View.VISIBLE);
            // The label click handler reads this data; a hidden label keeps any earlier tag but
            // cannot be tapped.
            labelView.setTag(BankResources.IdRes.tv_coupon_label, data);
        }
        int iconVisibility;
        // Arrow rule: visible only when bindId is 1 and index is at most 3, so bindId 1 with index
        // 4 hides it.
        if (bindId == 1 && index <= 3) {
            iconVisibility = View.VISIBLE;
        } else {
            iconVisibility = View.GONE;
        }
        expandView.setVisibility(iconVisibility);
        if (iconVisibility == View.GONE) {
            itemView.setBackground(topBackground);
            // The expandView tag follows the arrow: null when hidden and true when shown.
            // onExpandClick receives this view.
            expandView.setTag(null);
        } else {
            itemView.setBackground(fullBackground);
            expandView.setTag(true);
            // This drawable resource is set last, so it is the background shown when the arrow is
            // visible.
            itemView.setBackground(itemView.getContext().getDrawable(BankResources.DrawableRes.bg_quick_bind_title));
        }
    }

    @Override
    public void onClick(View view) {
        // 仅在展开图标可见时响应
        if (ClickDebouncer.isDebounced(view) || expandView.getVisibility() != View.VISIBLE) {
            return;
        }
        // With no guard, a row tap has no effect.
        if (clickGuard != null) {
            clickGuard.onExpandClick(expandView);
        }
    }
}
