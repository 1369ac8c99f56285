package com.vivo.adsdk.ads.group.feed;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.adsdk.ads.view.VivoNativeAdContainer;
import com.vivo.adsdk.ads.view.dislike.DislikeLayout;

import java.util.List;

/**
 * One loaded feed ad: its texts and creatives, and the views it is shown in (registered so that
 * clicks on them open the ad).
 */
public interface IFeedAdResponse {
    /** 1: a web page ad; other values promote an app. */
    int getAdStyle();

    /** For app ads: 0 not installed, 1 installed. */
    int getAppStatus();

    boolean hasDeeplink();

    /** 1: large image, 2: multi image, 3: tiny image, 4: video. */
    int getMaterialMode();

    String getTitle();

    String getDesc();

    List<String> getMaterialUrls();

    String getPreImageUrl();

    /** The "ad" mark, or null. */
    Bitmap getAdLogo();

    /** The ad's model (an ADModel). */
    Object getAdData();

    /** Registers the views showing the ad: clicks on clickViews and interactViews open the ad. */
    void registerView(VivoNativeAdContainer container, List<View> clickViews, List<View> interactViews,
                      DislikeLayout dislikeLayout);
}
