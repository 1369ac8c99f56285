package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The wallet's button. */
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
}
