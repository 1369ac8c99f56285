package com.vivo.wallet.resources.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;

import java.util.Map;

/**
 * Opens a target the server or a page names: skip type 1 a web URL, 2 a deep link, 3 an in-app
 * route path. Web URLs and deep links are opened with ACTION_VIEW, route paths through ARouter.
 */
public class SkipRouter {
    public static final int TYPE_WEB = 1;
    public static final int TYPE_DEEPLINK = 2;
    public static final int TYPE_ROUTE = 3;
    static final String KEY_ROUTE_ENABLED = "com.vivo.wallet.spkey.SKIP_ROUTE_ENABLED";

    /** Whether the wallet may send the user on to other pages (a server switch, on by default). */
    public static boolean isRouteEnabled(Context context) {
        return SpUtils.getBoolean(KEY_ROUTE_ENABLED, true, false);
    }

    public static boolean jump(Context context, int skipType, String url, boolean newTask) {
        return jump(context, null, skipType, url, newTask, null);
    }

    /**
     * Opens {@code uri} (a deep link or web URL) with {@code params} as extras; with no uri, the route
     * {@code path}. Returns whether a page was started.
     */
    public static boolean jump(Context context, String path, int skipType, String uri, boolean newTask,
                               Map<String, String> params) {
        if (context == null) {
            return false;
        }
        if (skipType == TYPE_ROUTE || (TextUtils.isEmpty(uri) && !TextUtils.isEmpty(path))) {
            String target = skipType == TYPE_ROUTE && !TextUtils.isEmpty(uri) ? uri : path;
            com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(target);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    postcard.withString(e.getKey(), e.getValue());
                }
            }
            postcard.navigation(context);
            return true;
        }
        if (TextUtils.isEmpty(uri)) {
            LogUtils.w("SkipRouter", "jump: nothing to open, type=" + skipType);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.w("SkipRouter", "no page for " + uri, e);
            return false;
        }
    }
}
