/*
 * Binds a layout whose root is an ExposableLinearLayout; getRoot returns the same root as
 * getRootView, widened to View.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.expose.view.ExposableLinearLayout;

public final class HomeInfoItemVerticalLayoutBinding implements ViewBinding {
  private ExposableLinearLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ExposableLinearLayout getRootView() {
    return rootView;
  }
}
