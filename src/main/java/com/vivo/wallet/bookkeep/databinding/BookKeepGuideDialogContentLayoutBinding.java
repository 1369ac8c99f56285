/*
 * View binding for the guide dialog content; getRoot returns its stored LinearLayout root.
 */
package com.vivo.wallet.bookkeep.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class BookKeepGuideDialogContentLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
