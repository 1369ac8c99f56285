package com.vivo.wallet.walletresources.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The dimmed layer behind a pop-up menu; a tap on it closes the menu (hides the shade). */
public class CommonMenuShade extends FrameLayout {
    public CommonMenuShade(Context context) {
        this(context, null);
    }

    public CommonMenuShade(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        setClickable(true);
        setOnClickListener(v -> setVisibility(GONE));
    }
}
