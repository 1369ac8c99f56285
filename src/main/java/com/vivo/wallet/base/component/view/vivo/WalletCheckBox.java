/*
 * Subclasses the library check box without adding behaviour. Each constructor passes its arguments
 * to the matching parent constructor, so XML attributes and styles work as in the parent.
 */
package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.selection.VCheckBox;

/** The wallet's check box. */
public class WalletCheckBox extends VCheckBox {
    public WalletCheckBox(Context context) {
        super(context);
    }

    public WalletCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
