package com.vivo.pay.mifare.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

/** Web pages the door-card source list opens: notices and the door-card help. */
public final class NavigationUtils {
    public static final String PATH_WEB = "/common/base_web_activity";
    /** Help page of door cards, shown in the app's web page. */
    public static final String HELP_URL = "https://wallet.example/finance-common/doorCardDesc.html";

    private NavigationUtils() {
    }

    public static void openWebPage(Activity activity, String title, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        ARouter.getInstance().build(PATH_WEB).withString("title", title == null ? "" : title)
                .withString("web_url", url).navigation(activity);
    }

    public static void openHelp(Activity activity) {
        openWebPage(activity, "", HELP_URL);
    }
}
