package com.vivo.pay.base.common.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Display style of logo images. Style 0: the image keeps its aspect ratio inside the view.
 */
public final class ImageViewUtils {
    private ImageViewUtils() {
    }

    public static void applyStyle(Context context, ImageView imageView, int style) {
        if (imageView == null) {
            return;
        }
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(style == 0 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }
}
