/*
 * A tab bar that adds a way to set its background from a colour resource id.
 */
package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.torviria.widget.tabs.VTabLayout;

/** The wallet's tab bar. */
public class WalletTabLayout extends VTabLayout {
    public WalletTabLayout(Context context) {
        super(context);
    }

    public WalletTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The resource id is resolved to a colour for the view's current context, then set as the
     * background.
     */
    public void setBackgroundColorResId(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
