/*
 * Binds a layout rooted in a LinearLayout; getRoot simply returns getRootView's result typed as
 * View for ViewBinding.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeInfoItemDefaultLoadingBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }
}
