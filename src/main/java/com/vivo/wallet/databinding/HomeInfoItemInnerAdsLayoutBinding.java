/*
 * Binds a layout rooted in an ExposableRelativeLayout; getRoot returns the root from getRootView,
 * typed as View for ViewBinding.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.expose.view.ExposableRelativeLayout;

public final class HomeInfoItemInnerAdsLayoutBinding implements ViewBinding {
  private ExposableRelativeLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ExposableRelativeLayout getRootView() {
    return rootView;
  }
}
