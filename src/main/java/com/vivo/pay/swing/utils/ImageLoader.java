/*
 * Loads a picture from a URL into an image view through Glide and rounds its corners to a radius
 * given in dp. Calls with no context, no view or an empty URL do nothing.
 */
package com.vivo.pay.swing.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Loads card pictures into image views (Glide), with rounded corners of the given dp radius. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView target, int radiusDp) {
        if (context == null || target == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Converts dp to pixels and keeps the radius at least 1 px. For example, 8 dp at density
        // 2.75 gives 22 px, and 0 dp gives 1.
        int radiusPx = Math.max(1, Math.round(radiusDp * context.getResources().getDisplayMetrics().density));
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPx))).into(target);
    }
}
