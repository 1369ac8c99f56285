package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.search.VSearchView2;

/** The wallet's search bar (search field with a cancel/search button). */
public class WalletSearchView extends VSearchView2 {
    public WalletSearchView(Context context) {
        super(context);
    }

    public WalletSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
