/*
 * Binds a layout whose root is an ExposableRelativeLayout; getRoot returns that same root through
 * getRootView, widened to a generic View.
 */
package com.vivo.wallet.pay.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.expose.view.ExposableRelativeLayout;

public final class PayRedPacketRecommendDoubleItemBinding implements ViewBinding {
  private ExposableRelativeLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ExposableRelativeLayout getRootView() {
    return rootView;
  }
}
