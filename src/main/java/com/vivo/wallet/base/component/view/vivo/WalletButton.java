package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.vivo.wallet.base.utils.DensityUtils;

/** The wallet's button; {@link #setStrokeColor(int)} turns it into an outlined button. */
public class WalletButton extends Button {
    public WalletButton(Context context) {
        super(context);
    }

    public WalletButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Outlined style: a rounded 1 dp border and text in {@code color}. */
    public void setStrokeColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0);
        background.setCornerRadius(DensityUtils.dp2px(getContext(), 18f));
        background.setStroke(DensityUtils.dp2px(getContext(), 1f), color);
        setBackground(background);
        setTextColor(color);
    }
}
