/*
 * Holds the time picker layout's root RelativeLayout, and getRoot hands back that same object
 * through the ViewBinding interface.
 */
package com.vivo.wallet.resources.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonTimePickerLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public View getRoot() {
    // Delegates so that both getters always return the same stored root.
    return getRootView();
  }

  public RelativeLayout getRootView() {
    return rootView;
  }
}
