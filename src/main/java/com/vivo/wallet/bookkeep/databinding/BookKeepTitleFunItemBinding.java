/*
 * View binding for the title function item; getRoot returns the stored ConstraintLayout root view.
 */
package com.vivo.wallet.bookkeep.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BookKeepTitleFunItemBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
