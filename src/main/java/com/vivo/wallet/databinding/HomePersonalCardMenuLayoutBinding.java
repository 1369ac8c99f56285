/*
 * Binds a layout whose root is a CommonMenuShade component; getRoot returns that root through
 * getRootView, typed as a View.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.walletresources.component.CommonMenuShade;

public final class HomePersonalCardMenuLayoutBinding implements ViewBinding {
  private CommonMenuShade rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public CommonMenuShade getRootView() {
    return rootView;
  }
}
