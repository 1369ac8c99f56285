/*
 * Exposes this layout's root view typed as DesktopGuideFloatView, while getRoot returns that same
 * stored object through the ViewBinding interface.
 */
package com.vivo.wallet.walletresources.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.walletresources.component.DesktopGuideFloatView;

/**
 * View binding for {@link com.vivo.wallet.walletresources.component.DesktopGuideFloatView}.
 */
public final class CommonDesktopGuideFloatViewBinding implements ViewBinding {
  private DesktopGuideFloatView rootView;

  @Override
  public View getRoot() {
    // Delegates so that both getters always return the one rootView field.
    return getRootView();
  }

  public DesktopGuideFloatView getRootView() {
    return rootView;
  }
}
