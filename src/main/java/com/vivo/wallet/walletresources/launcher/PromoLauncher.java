package com.vivo.wallet.walletresources.launcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.wallet.resources.config.UrlConfig;
import com.vivo.wallet.resources.utils.SkipRouter;

/** Opens the wallet's promotion page (H5 under the server's base URL). */
public class PromoLauncher {
    /**
     * Opens the promotion page titled {@code titleRes} for scene {@code type}; {@code source} and
     * {@code extra} are passed on when given. Returns whether a page was started.
     */
    public static boolean launch(Context context, int titleRes, String type, String source, String extra) {
        if (context == null) {
            return false;
        }
        Uri.Builder builder = Uri.parse(UrlConfig.getBaseUrl() + "/promo").buildUpon()
                .appendQueryParameter("type", type == null ? "" : type);
        if (titleRes != 0) {
            builder.appendQueryParameter("title", context.getString(titleRes));
        }
        if (!TextUtils.isEmpty(source)) {
            builder.appendQueryParameter("source", source);
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.appendQueryParameter("extra", extra);
        }
        return SkipRouter.jump(context, SkipRouter.TYPE_WEB, builder.build().toString(), false);
    }
}
