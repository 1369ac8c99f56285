/*
 * Narrows the return type of three CommonDialog setters to ConfirmDialog so calls can be chained
 * on this subclass. Each override only passes its arguments to the parent setter and returns this.
 */
package com.vivo.wallet.base.component.dialog;

import android.content.Context;
import android.view.View;

/** A confirmation dialog: a message and a confirm and a cancel button. */
public class ConfirmDialog extends CommonDialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public ConfirmDialog setPositiveButton(int resId, View.OnClickListener listener) {
        super.setPositiveButton(resId, listener);
        return this;
    }

    @Override
    public ConfirmDialog setNegativeButton(int resId, View.OnClickListener listener) {
        super.setNegativeButton(resId, listener);
        return this;
    }

    @Override
    public ConfirmDialog setMessageText(CharSequence message) {
        super.setMessageText(message);
        return this;
    }
}
