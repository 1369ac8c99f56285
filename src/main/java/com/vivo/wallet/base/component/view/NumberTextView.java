package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.wallet.base.utils.FontUtils;

/** A text view for amounts and numbers, in the wallet's number font. */
public class NumberTextView extends TextView {
    public NumberTextView(Context context) {
        this(context, null);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getNumberTypeface());
    }
}
