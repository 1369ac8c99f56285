package com.vivo.adsdk.ads.group.feed.report;

import android.util.Log;

import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;

import java.util.List;

/**
 * Feed ad reports. There is no ad reporting server in this app, so reports go to the log only.
 */
public final class VivoFeedReport {
    private static final String TAG = "VivoFeedReport";
    private static final VivoFeedReport INSTANCE = new VivoFeedReport();

    private VivoFeedReport() {
    }

    public static VivoFeedReport getInstance() {
        return INSTANCE;
    }

    /** Ads removed from the feed without having been scrolled past (e.g. disliked). */
    public void reportNoSlide(List<IFeedAdResponse> ads) {
        if (ads == null) {
            return;
        }
        for (IFeedAdResponse ad : ads) {
            Log.i(TAG, "reportNoSlide " + (ad == null ? null : ad.getTitle()));
        }
    }
}
