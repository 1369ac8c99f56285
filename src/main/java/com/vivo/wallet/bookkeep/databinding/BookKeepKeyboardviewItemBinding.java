/*
 * View binding for a keyboard item; getRoot returns the stored RoundedBackgroundRelativeLayout
 * root, typed as that subclass rather than plain View.
 */
package com.vivo.wallet.bookkeep.databinding;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.bookkeep.widget.RoundedBackgroundRelativeLayout;

public final class BookKeepKeyboardviewItemBinding implements ViewBinding {
  private RoundedBackgroundRelativeLayout rootView;

  @Override
  public RoundedBackgroundRelativeLayout getRoot() {
    return rootView;
  }
}
