/*
 * Wraps a LinearLayout as the root of a view binding, with getRoot delegating to getRootView so
 * both return the same view.
 */
package com.vivo.wallet.person.center.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ElderSettingActivityBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    public final LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
