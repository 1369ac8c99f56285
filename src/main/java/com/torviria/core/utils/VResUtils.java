/*
 * Reads colours, dimensions and drawables through the context's resources. A null context or a
 * resource id of 0 counts as absent and gives 0 or null. A failed lookup is logged as an error
 * with its exception and gives the same fallback. Colours and drawables resolve against the
 * context's theme, and dp2Px delegates to VPixelUtils.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource look-ups that tolerate a missing resource (0 or not found gives 0 / null). */
public final class VResUtils {
    private VResUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        if (context == null || colorRes == 0) {
            return 0;
        }
        try {
            // A returned 0 is also fully transparent black, so callers cannot tell a missing
            // colour from a real transparent one.
            return context.getResources().getColor(colorRes, context.getTheme());
        } catch (Exception e) {
            VLogUtils.e("VResUtils", "getColor " + colorRes, e);
            return 0;
        }
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        if (context == null || dimenRes == 0) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(dimenRes);
        } catch (Exception e) {
            VLogUtils.e("VResUtils", "getDimensionPixelSize " + dimenRes, e);
            return 0;
        }
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        if (context == null || drawableRes == 0) {
            return null;
        }
        try {
            return context.getResources().getDrawable(drawableRes, context.getTheme());
        } catch (Exception e) {
            VLogUtils.e("VResUtils", "getDrawable " + drawableRes, e);
            return null;
        }
    }

    public static int dp2Px(float dp) {
        return VPixelUtils.dp2Px(dp);
    }
}
