/*
 * Binds a layout rooted in the ad SDK's VivoNativeAdContainer; getRoot delegates to getRootView
 * and widens the result to View.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.adsdk.ads.view.VivoNativeAdContainer;

public final class HomeInfoItemFeedAdsMultiImageBinding implements ViewBinding {
  private VivoNativeAdContainer rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public VivoNativeAdContainer getRootView() {
    return rootView;
  }
}
