/*
 * Wraps the library blank view and adds show and hide. These switch between VISIBLE and GONE, so a
 * hidden blank view takes no layout space.
 */
package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.blank.VBlankView;

/** The wallet's empty/blank state view. */
public class WalletBlankView extends VBlankView {
    public WalletBlankView(Context context) {
        super(context);
    }

    public WalletBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
