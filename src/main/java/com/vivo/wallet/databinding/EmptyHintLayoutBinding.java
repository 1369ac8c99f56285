/*
 * Holds the LinearLayout root of this layout; getRoot passes it on through getRootLayout, so both
 * accessors always return one object.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 为空时的提示布局
 **/
public final class EmptyHintLayoutBinding implements ViewBinding {
    private LinearLayout rootLayout;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
