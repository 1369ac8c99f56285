package com.vivo.wallet.vivopay.bank.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The wallet's date picker under the name the mobile-pay layouts use. */
public class WalletDatePicker extends com.vivo.pay.bank.widget.WalletDatePicker {

    public WalletDatePicker(Context context) {
        super(context);
    }

    public WalletDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
