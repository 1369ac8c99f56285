/*
 * Binds a layout whose root is the ad SDK's VivoNativeAdContainer; getRoot returns that container
 * as a View via getRootView.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.adsdk.ads.view.VivoNativeAdContainer;

public final class HomeInfoItemFeedAdsLargeImageNewBinding implements ViewBinding {
  private VivoNativeAdContainer rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public VivoNativeAdContainer getRootView() {
    return rootView;
  }
}
