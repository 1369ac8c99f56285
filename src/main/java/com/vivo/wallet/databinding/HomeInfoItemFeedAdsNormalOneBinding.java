/*
 * Binds a layout rooted in a LinearLayout; getRoot returns the root from getRootView as a plain
 * View for callers.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeInfoItemFeedAdsNormalOneBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }
}
