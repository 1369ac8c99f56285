/*
 * Binds a layout rooted in an ExposableRelativeLayout; getRoot delegates to getRootView, so
 * callers receive the one root object as a plain View.
 */
package com.vivo.wallet.pay.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.expose.view.ExposableRelativeLayout;

public final class PayRedPacketRecommendDoubleTopItemBinding implements ViewBinding {
  private ExposableRelativeLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ExposableRelativeLayout getRootView() {
    return rootView;
  }
}
