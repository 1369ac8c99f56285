/*
 * Binds a layout rooted in a LinearLayout; getRoot returns getRootView's root widened to View for
 * the ViewBinding contract.
 */
package com.vivo.wallet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeInformationShareDialogContentLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }
}
