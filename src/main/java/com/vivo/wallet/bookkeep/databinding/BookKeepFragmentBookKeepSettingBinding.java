/*
 * View binding for the bookkeeping settings fragment; getRoot returns the stored RelativeLayout
 * root view.
 */
package com.vivo.wallet.bookkeep.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class BookKeepFragmentBookKeepSettingBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
