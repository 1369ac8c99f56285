package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADModel;

/** Ad deep links. */
public final class DeepLinkUtil {
    private DeepLinkUtil() {
    }

    /** Opens the ad's deep link; false when it has none or nothing handles it. */
    public static boolean dealDeeplink(Context context, ADModel model, Object extra) {
        if (context == null || model == null || TextUtils.isEmpty(model.getDeepLink())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getDeepLink()));
        if (model.getAppInfo() != null && !TextUtils.isEmpty(model.getAppInfo().getAppPackage())) {
            intent.setPackage(model.getAppInfo().getAppPackage());
        }
        return CommonHelper.start(context, intent);
    }
}
