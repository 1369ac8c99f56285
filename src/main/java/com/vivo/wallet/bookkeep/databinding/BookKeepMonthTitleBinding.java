/*
 * View binding for the month title; its root is typed only as a plain View.
 */
package com.vivo.wallet.bookkeep.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class BookKeepMonthTitleBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
