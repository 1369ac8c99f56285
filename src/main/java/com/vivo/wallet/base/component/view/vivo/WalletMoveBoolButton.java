package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.components.switches.VMoveBoolButton;

/** The wallet's on/off switch. */
public class WalletMoveBoolButton extends VMoveBoolButton {
    public WalletMoveBoolButton(Context context) {
        super(context);
    }

    public WalletMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
