/*
 * Exposes a CashierHalfPageTitleLayout as the binding root; getRoot returns it as a View, while
 * getRootLayout keeps the title-bar methods reachable.
 */
package com.vivo.wallet.pay.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.pay.component.CashierHalfPageTitleLayout;

/**
 * 公共页面标题
 */
public final class PayCashierHalfTitleLayoutBinding implements ViewBinding {

    private CashierHalfPageTitleLayout rootLayout;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    public CashierHalfPageTitleLayout getRootLayout() {
        return rootLayout;
    }
}
