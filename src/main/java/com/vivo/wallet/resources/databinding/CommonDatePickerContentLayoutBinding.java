/*
 * Holds the date picker content layout's root LinearLayout, and getRoot hands back that same
 * object through the ViewBinding interface.
 */
package com.vivo.wallet.resources.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonDatePickerContentLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public View getRoot() {
    // Delegates so that both getters always return the same stored root.
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }
}
