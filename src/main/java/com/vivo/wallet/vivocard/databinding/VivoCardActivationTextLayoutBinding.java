/*
 * View binding for a layout whose root is a LinearLayout. getRoot returns the same rootView as
 * getRootLayout, typed as View.
 */
package com.vivo.wallet.vivocard.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class VivoCardActivationTextLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }
}
