/*
 * A radio button whose button drawable is tinted from two colours: the fill colour in the checked
 * state and the frame colour otherwise. Either setter stores its colour and rebuilds the tint list
 * from both fields, so neither colour shows until one setter has been called.
 */
package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** The wallet's radio button: fill colour when checked, frame colour when not. */
public class WalletRadioButton extends RadioButton {
    /**
     * Fill colour used for the checked state; the constructors do not apply it.
     */
    private int backgroundColor = 0xFF456FFF;
    private int frameColor = 0xFFB2B2B2;

    public WalletRadioButton(Context context) {
        super(context);
    }

    public WalletRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadioBackgroundColor(int color) {
        backgroundColor = color;
        applyTint();
    }

    public void setRadioFrameColor(int color) {
        frameColor = color;
        applyTint();
    }

    /**
     * The first matching state set wins, so the checked entry must come before the empty set,
     * which matches every state.
     */
    private void applyTint() {
        setButtonTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                new int[]{backgroundColor, frameColor}));
    }
}
