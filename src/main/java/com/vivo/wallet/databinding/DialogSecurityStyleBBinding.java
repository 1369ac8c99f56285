/*
 * Wraps a LinearLayout as the ViewBinding root, and getRoot returns the same field that
 * getRootLayout exposes with its concrete type.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 安全认证弹窗布局B类型
 *
 **/
public final class DialogSecurityStyleBBinding implements ViewBinding {
    private LinearLayout rootLayout;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
