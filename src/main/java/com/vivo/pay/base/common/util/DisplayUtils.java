package com.vivo.pay.base.common.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Sizes of the banner tiles of the card list: a row of 1 to 4 tiles shares the screen width.
 */
public final class DisplayUtils {
    /** Share of the screen width one tile takes, by tile count 1..4. */
    private static final float[] RATIOS = {0.92f, 0.45f, 0.45f, 0.22f};
    /** Height over width of a tile. */
    private static final float HEIGHT_RATIO = 0.5f;

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return (context != null ? context.getResources() : Contexts.resources()).getDisplayMetrics().widthPixels;
    }

    /**
     * Share of the screen width of one tile in a row of count tiles; index is the tile (unused for
     * equal tiles).
     */
    public static float getSizeRatio(int count, int index) {
        int c = Math.max(1, Math.min(count, RATIOS.length));
        return RATIOS[c - 1];
    }

    /**
     * Width of tile index in a row of count tiles: the second and third of a row of three share the
     * space the first leaves.
     */
    public static float getItemSize(Context context, int count, int index, int screenWidth) {
        if (count == 3 && index > 0) {
            return screenWidth * RATIOS[2] / 2f;
        }
        return screenWidth * getSizeRatio(count, index);
    }

    public static ViewGroup.LayoutParams createLayoutParams(ImageView image, int screenWidth, int width) {
        ViewGroup.LayoutParams old = image.getLayoutParams();
        int height = (int) (width * HEIGHT_RATIO);
        if (old instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) old);
            lp.width = width;
            lp.height = height;
            return lp;
        }
        if (old instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) old);
            lp.width = width;
            lp.height = height;
            return lp;
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
