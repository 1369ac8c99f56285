package com.vivo.wallet.resources.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.wallet.base.thread.WalletExecutors;
import com.vivo.wallet.base.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Prepares a web page before it is opened: takes the web address out of a wallet deep link (its
 * "web_url" parameter) and remembers it; when asked, warms the connection to its host with a HEAD
 * request in the background.
 */
public class UrlRouter {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
    private static volatile String sLastWebUrl;

    public static String preload(String uri, boolean warmUp) {
        String webUrl = extractWebUrl(uri);
        sLastWebUrl = webUrl;
        if (warmUp && webUrl != null && webUrl.startsWith("http")) {
            final String target = webUrl;
            WalletExecutors.BACKGROUND.execute(new Runnable() {
                @Override
                public void run() {
                    try (Response ignored = CLIENT.newCall(new Request.Builder().url(target).head().build()).execute()) {
                        LogUtils.d("UrlRouter", "warmed " + target);
                    } catch (Exception e) {
                        LogUtils.w("UrlRouter", "warm up failed: " + e);
                    }
                }
            });
        }
        return webUrl;
    }

    public static String preProcess(String url, boolean warmUp) {
        return preload(url, warmUp);
    }

    /** The "web_url" of a deep link, or the URL itself when it has none. */
    public static String extractWebUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            String web = Uri.parse(uri).getQueryParameter("web_url");
            return TextUtils.isEmpty(web) ? uri : web;
        } catch (Exception e) {
            return uri;
        }
    }

    public static String getLastWebUrl() {
        return sLastWebUrl;
    }
}
