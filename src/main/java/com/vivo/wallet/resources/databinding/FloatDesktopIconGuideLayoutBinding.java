/*
 * Exposes this layout's root view typed as FloatDesktopIconGuideView, while getRoot returns that
 * same stored object through the ViewBinding interface.
 */
package com.vivo.wallet.resources.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.resources.component.FloatDesktopIconGuideView;

/**
 * View binding for {@link com.vivo.wallet.resources.component.FloatDesktopIconGuideView}.
 */
public final class FloatDesktopIconGuideLayoutBinding implements ViewBinding {
  private FloatDesktopIconGuideView rootView;

  @Override
  public View getRoot() {
    // Delegates so that both getters always return the one rootView field.
    return getRootView();
  }

  public FloatDesktopIconGuideView getRootView() {
    return rootView;
  }
}
