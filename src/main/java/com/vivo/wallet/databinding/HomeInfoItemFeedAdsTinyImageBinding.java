/*
 * Binds a layout rooted in a VivoNativeAdContainer from the ad SDK; getRoot returns that same
 * container through getRootView.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.adsdk.ads.view.VivoNativeAdContainer;

public final class HomeInfoItemFeedAdsTinyImageBinding implements ViewBinding {
  private VivoNativeAdContainer rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public VivoNativeAdContainer getRootView() {
    return rootView;
  }
}
