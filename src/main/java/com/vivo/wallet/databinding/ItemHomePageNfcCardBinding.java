/*
 * Binds a layout whose root is an ExposableFrameLayout component; getRoot hands that root out as a
 * View by calling getRootView.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.component.ExposableFrameLayout;

public final class ItemHomePageNfcCardBinding implements ViewBinding {
  private ExposableFrameLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ExposableFrameLayout getRootView() {
    return rootView;
  }
}
