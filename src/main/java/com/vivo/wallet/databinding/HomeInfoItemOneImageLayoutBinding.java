/*
 * Binds a layout rooted in an ExposableLinearLayout; getRoot delegates to getRootView and returns
 * that root as a plain View.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.expose.view.ExposableLinearLayout;

public final class HomeInfoItemOneImageLayoutBinding implements ViewBinding {
  private ExposableLinearLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ExposableLinearLayout getRootView() {
    return rootView;
  }
}
