// Stand-in for the partner light-news SDK's NewsDetailLauncher (com.vivo.light.news): opens a news item's
// detail page inside the partner news app. That app is not part of this build, so every request is
// answered with CODE_UNAVAILABLE and the caller opens the item's original URL instead.
package com.vivo.light.news.lightnewsdetail;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

public class NewsDetailLauncher {
    /** The news app that shows the detail page is not available. */
    public static final int CODE_UNAVAILABLE = -1;

    private static final NewsDetailLauncher INSTANCE = new NewsDetailLauncher();

    public static NewsDetailLauncher getInstance() {
        return INSTANCE;
    }

    public void openDetail(Context context, JSONObject item, Map<String, String> extraParams,
            OpenDetailCallback callback) {
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE);
        }
    }
}
