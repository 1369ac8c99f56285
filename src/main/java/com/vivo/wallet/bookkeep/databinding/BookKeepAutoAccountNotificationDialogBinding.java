/*
 * View binding for a dialog whose root is a LinearLayout; getRoot returns the stored rootView
 * field.
 */
package com.vivo.wallet.bookkeep.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class BookKeepAutoAccountNotificationDialogBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
