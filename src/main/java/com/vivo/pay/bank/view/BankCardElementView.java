/*
 * Card-face widget that inflates its own layout and fills in the bank icon, name, card type,
 * formatted number and background from values the caller supplies. Each text or icon setter
 * ignores null or empty input, so the value shown before stays in place. The background is picked
 * from a small set of drawables keyed by an integer card type.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.base.common.util.ViewUtils;

public class BankCardElementView extends RelativeLayout {

    private ImageView bankIconView;
    private TextView bankNameView;
    private TextView bankTypeView;
    private TextView bankNumView;

    public BankCardElementView(Context context) {
        this(context, null);
    }

    public BankCardElementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BankCardElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BankCardElementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        bindViews(context);
    }

    private void bindViews(Context context) {
        LayoutInflater.from(context).inflate(BankResources.LayoutRes.bank_card_element_view, this);
        View bankCardView = findViewById(BankResources.IdRes.bank_card_layout);
        // ViewUtils.adaptView is applied to the inner card layout before the child views are
        // looked up.
        ViewUtils.adaptView(context, bankCardView, 0);
        bankIconView = findViewById(BankResources.IdRes.bank_icon);
        bankNameView = findViewById(BankResources.IdRes.bank_name);
        bankTypeView = findViewById(BankResources.IdRes.bank_type);
        bankNumView = findViewById(BankResources.IdRes.bank_num);
    }

    public void setBankIconPath(String path) {
        if (null != bankIconView && !TextUtils.isEmpty(path)) {
            // Glide shows the default bank icon while loading, on load error and for a null model.
            // centerCrop fills the icon bounds, and dontAnimate avoids a fade when the image
            // arrives.
            Glide.with(getContext()).load(path)
                .placeholder(BankResources.DrawableRes.bank_icon_default)
                .error(BankResources.DrawableRes.bank_icon_default)
                .fallback(BankResources.DrawableRes.bank_icon_default)
                .centerCrop()
                .dontAnimate()
                .into(bankIconView);
        }
    }

    public void setBankName(String name) {
        if (null != bankNameView && !TextUtils.isEmpty(name)) {
            bankNameView.setText(name);
        }
    }

    public void setBankType(String type) {
        if (null != bankTypeView && !TextUtils.isEmpty(type)) {
            bankTypeView.setText(type);
        }
    }

    public void setBankNum(String num) {
        if (null != bankNumView && !TextUtils.isEmpty(num)) {
            // The raw number is passed through a string resource format. The same formatted text
            // is then set as both the visible text and the accessibility text, so screen readers
            // announce what is displayed.
            String bankNoStr = getContext().getString(BankResources.StringRes.bank_card_num_format, num);
            bankNumView.setText(bankNoStr);
            AccessibilityHelper.setAccessibilityText(bankNumView, bankNoStr);
        }
    }

    public void setBankBackground(int bankType) {
        // Types 3, 5 and 7 have their own backgrounds. Type 4 and every other value use the
        // default background.
        switch (bankType) {
            case 3:
                setBackground(getResources().getDrawable(BankResources.DrawableRes.bank_card_bg_type3));
                break;
            case 4:
                setBackground(getResources().getDrawable(BankResources.DrawableRes.bank_card_bg_default));
                break;
            case 5:
                setBackground(getResources().getDrawable(BankResources.DrawableRes.bank_card_bg_type5));
                break;
            case 7:
                setBackground(getResources().getDrawable(BankResources.DrawableRes.bank_card_bg_type7));
                break;
            default:
                setBackground(getResources().getDrawable(BankResources.DrawableRes.bank_card_bg_default));
                break;
        }
    }
}
