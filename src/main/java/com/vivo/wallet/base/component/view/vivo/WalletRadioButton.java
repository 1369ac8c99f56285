package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** The wallet's radio button. */
public class WalletRadioButton extends RadioButton {
    public WalletRadioButton(Context context) {
        super(context);
    }

    public WalletRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
