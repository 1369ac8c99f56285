/*
 * Binds a layout rooted in a RelativeLayout; getRoot delegates to getRootView and hands the root
 * out as a View.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeInformationListItemFooterLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public RelativeLayout getRootView() {
    return rootView;
  }
}
