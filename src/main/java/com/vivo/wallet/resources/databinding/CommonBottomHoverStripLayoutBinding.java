/*
 * Exposes this layout's root view typed as CommonBottomHoverStrip, while getRoot returns that same
 * stored object through the ViewBinding interface.
 */
package com.vivo.wallet.resources.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.resources.component.CommonBottomHoverStrip;

/**
 * View binding for {@link com.vivo.wallet.resources.component.CommonBottomHoverStrip}.
 */
public final class CommonBottomHoverStripLayoutBinding implements ViewBinding {
  private CommonBottomHoverStrip rootView;

  @Override
  public View getRoot() {
    // Delegates so that both getters always return the one rootView field.
    return getRootView();
  }

  public CommonBottomHoverStrip getRootView() {
    return rootView;
  }
}
