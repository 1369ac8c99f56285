/*
 * Exposes a RelativeLayout root through ViewBinding, where getRoot delegates to getRootLayout so
 * callers needing RelativeLayout-specific methods avoid a cast.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 信息速览页面布局
 */
public final class HomePageInformationListLayoutBinding implements ViewBinding {
    private RelativeLayout rootLayout;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }
}
