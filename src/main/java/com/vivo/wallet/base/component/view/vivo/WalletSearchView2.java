package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.search.VSearchView2;

/** The wallet's search bar (search field with a cancel/search button). */
public class WalletSearchView2 extends VSearchView2 {
    public WalletSearchView2(Context context) {
        super(context);
    }

    public WalletSearchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
