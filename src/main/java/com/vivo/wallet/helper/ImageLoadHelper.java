package com.vivo.wallet.helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes of the home page images and texts. With a larger system font the dimensions are scaled
 * by the font scale (at most 1.3) so pictures keep their proportion to the text.
 */
public class ImageLoadHelper {
    private static final float MAX_SCALE = 1.3f;
    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    private float factor(Context context) {
        Context c = context != null ? context : com.vivo.ic.BaseLib.getContext();
        float fontScale = c.getResources().getConfiguration().fontScale;
        return Math.max(1f, Math.min(MAX_SCALE, fontScale));
    }

    /** True when the system font is enlarged. */
    public boolean isScaleEnabled() {
        return factor(null) > 1f;
    }

    /** A pixel size scaled by the current factor. */
    public int scale(int px) {
        return Math.round(px * factor(null));
    }

    /** Sets the view's size from two dimensions (scaled). */
    public void setImageSize(Context context, View view, int widthDimen, int heightDimen) {
        if (view == null || context == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        float f = factor(context);
        lp.width = Math.round(context.getResources().getDimensionPixelSize(widthDimen) * f);
        lp.height = Math.round(context.getResources().getDimensionPixelSize(heightDimen) * f);
        view.setLayoutParams(lp);
    }

    /** Same as {@link #setImageSize}. */
    public void adjustSize(Context context, View view, int widthDimen, int heightDimen) {
        setImageSize(context, view, widthDimen, heightDimen);
    }

    /** Sets only the view's width from a dimension (scaled). */
    public void adjustWidth(Context context, View view, int widthDimen) {
        if (view == null || context == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = Math.round(context.getResources().getDimensionPixelSize(widthDimen) * factor(context));
        view.setLayoutParams(lp);
    }

    /** Text size from a dimension, as pixels (the font scale is already in the dimension). */
    public void setTextSize(Context context, TextView textView, int sizeDimen) {
        if (textView == null || context == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(sizeDimen));
    }

    /** Same as {@link #setTextSize}. */
    public void adjustTextSize(Context context, TextView textView, int sizeDimen) {
        setTextSize(context, textView, sizeDimen);
    }
}
