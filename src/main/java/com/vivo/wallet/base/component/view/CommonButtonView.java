/*
 * Styles a Button entirely in the two-argument constructor, which the one-argument one calls with
 * null attributes. setEnabled is overridden to pair the enabled state with an opacity.
 */
package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.DensityUtils;

/** The wallet's main action button (rounded, blue; "确定" unless a text is given); dimmed when disabled. */
public class CommonButtonView extends Button {
    public CommonButtonView(Context context) {
        this(context, null);
    }

    public CommonButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a missing or empty text is replaced by the default label resource, so a text given
        // in the layout attributes stays.
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.wallet_button_confirm);
        }
        GradientDrawable background = new GradientDrawable();
        // A solid fill with a 22 dp corner radius converted to pixels; it replaces any background
        // set in the layout.
        background.setColor(0xFF456FFF);
        background.setCornerRadius(DensityUtils.dp2px(context, 22f));
        setBackground(background);
        setTextColor(Color.WHITE);
        setAllCaps(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // 30 % opacity when disabled, full opacity when enabled.
        setAlpha(enabled ? 1f : 0.3f);
    }
}
