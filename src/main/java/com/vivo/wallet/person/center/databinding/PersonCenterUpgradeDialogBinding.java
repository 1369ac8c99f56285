/*
 * Binds the upgrade dialog layout with a LinearLayout root, handed out by getRootLayout and, typed
 * as a plain View, by getRoot.
 */
package com.vivo.wallet.person.center.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 升级弹窗视图
 **/
public final class PersonCenterUpgradeDialogBinding implements ViewBinding {

    private LinearLayout rootLayout;


    @Override
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
