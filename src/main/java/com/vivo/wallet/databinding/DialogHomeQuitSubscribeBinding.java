/*
 * Binds a layout rooted in a LinearLayout; getRoot returns the same object as getRootView, widened
 * to View.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogHomeQuitSubscribeBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }
}
