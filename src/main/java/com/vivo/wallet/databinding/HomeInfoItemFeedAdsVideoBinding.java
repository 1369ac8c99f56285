/*
 * Binds a layout whose root is a VivoNativeAdContainer; getRoot delegates to getRootView, exposing
 * the container as a generic View.
 */
package com.vivo.wallet.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.adsdk.ads.view.VivoNativeAdContainer;

public final class HomeInfoItemFeedAdsVideoBinding implements ViewBinding {
  private VivoNativeAdContainer rootView;

  @Override
  public View getRoot() {
    return getRootView();
  }

  public VivoNativeAdContainer getRootView() {
    return rootView;
  }
}
