/*
 * Binds a layout rooted in an ExposableRelativeLayout; getRoot delegates to getRootView and
 * returns that root as a plain View.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.expose.view.ExposableRelativeLayout;

public final class HomeRecItemLoanLayoutBinding implements ViewBinding {
  private ExposableRelativeLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ExposableRelativeLayout getRootView() {
    return rootView;
  }
}
