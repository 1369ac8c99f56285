/*
 * Subclasses the library divider without adding behaviour. Each constructor passes its arguments
 * to the matching parent constructor, so XML attributes and default styles work as in the parent.
 */
package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.components.divider.VDivider;

/** The wallet's divider line. */
public class WalletDivider extends VDivider {
    public WalletDivider(Context context) {
        super(context);
    }

    public WalletDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
