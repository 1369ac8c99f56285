/*
 * Static view helpers that tint a drawable, scale a colour's alpha, find the Activity behind a
 * context and set a view's height. Each helper works on its own and keeps no state.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/** View helpers. */
public final class VViewUtils {
    private VViewUtils() {
    }

    /**
     * Does nothing for a null drawable. A null mode still replaces the tint list but leaves the
     * drawable's current tint mode in place.
     */
    public static void tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return;
        }
        drawable.setTintList(tint);
        if (mode != null) {
            drawable.setTintMode(mode);
        }
    }

    /** The colour with its alpha multiplied by {@code alpha} (0..1). */
    public static int colorPlusAlpha(int color, float alpha) {
        // The factor is clamped to 0..1 first and the RGB bits are kept. For example, 0x80FF0000
        // with alpha 0.5 gives round(128 * 0.5) = 64, so the result is 0x40FF0000.
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static Activity getActivityFromContext(Context context) {
        Context c = context;
        // Unwraps ContextWrapper layers until an Activity turns up. It returns null once a base
        // context that is not a wrapper is reached.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params gets new ones with MATCH_PARENT width. An unchanged height
        // returns early, so no new layout params are set.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else if (lp.height == height) {
            return;
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
