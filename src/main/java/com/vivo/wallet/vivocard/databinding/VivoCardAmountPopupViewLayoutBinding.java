/*
 * View binding for a layout whose root is a RelativeLayout. getRoot returns the same rootView that
 * getRootLayout returns, typed as View.
 */
package com.vivo.wallet.vivocard.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class VivoCardAmountPopupViewLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }
}
