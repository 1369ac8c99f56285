/*
 * Binds a layout rooted in a RelativeLayout; getRoot delegates to getRootView, so both methods
 * return the same root object as a View.
 */
package com.vivo.wallet.pay.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PayActivityRedPacketRecAbnormalItemLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public RelativeLayout getRootView() {
    return rootView;
  }
}
