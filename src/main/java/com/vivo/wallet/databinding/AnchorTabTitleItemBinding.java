/*
 * Binds a layout whose root is a ConstraintLayout; getRoot hands that root out as a plain View by
 * delegating to getRootView.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AnchorTabTitleItemBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public ConstraintLayout getRootView() {
    return rootView;
  }
}
