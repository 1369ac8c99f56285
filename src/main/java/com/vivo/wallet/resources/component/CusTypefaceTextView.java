package com.vivo.wallet.resources.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.wallet.base.utils.FontUtils;

/** A text view in the wallet's medium-weight typeface (names and amounts of list rows). */
public class CusTypefaceTextView extends TextView {
    public CusTypefaceTextView(Context context) {
        this(context, null);
    }

    public CusTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getTypeface(FontUtils.STYLE_MEDIUM, FontUtils.DEFAULT_FONT));
    }
}
