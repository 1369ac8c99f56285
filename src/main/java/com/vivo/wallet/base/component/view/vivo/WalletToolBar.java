package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.toolbar.VToolbar;

/** The wallet's title bar. */
public class WalletToolBar extends VToolbar {
    public WalletToolBar(Context context) {
        super(context);
    }

    public WalletToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds an icon item (a built-in icon type such as 3874 "add", or a drawable id); returns its id. */
    public int addMenuItem(int iconTypeOrRes) {
        return addIconMenuItem(iconTypeOrRes);
    }

    /** Adds a text item; returns its id. */
    public int addMenuItem(CharSequence text) {
        return addTextMenuItem(text);
    }
}
