package com.vivo.pay.base.common.util;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

/**
 * View adjustments of the pay pages.
 * <ul>
 * <li>adapt*, apply*Mode: mode 0 keeps the view's own colours in dark mode (no forced darkening);
 * any other mode lets the system darken it.</li>
 * <li>adjustForScreen, applyTextStyle: level 0 caps the user's font scale at
 * {@link #MAX_FONT_SCALE}, so large fonts don't break fixed-size rows.</li>
 * <li>adjustForStatusBar, adjustBottomMargin, applyWindowInsets: pad (margin) the view by the
 * system bars' insets plus the extra pixels given.</li>
 * </ul>
 */
public final class ViewUtils {
    public static final float MAX_FONT_SCALE = 1.3f;
    private static final int KEY_TEXT_SIZE = 0x7f0fff01;

    private ViewUtils() {
    }

    public static void adaptView(Context context, View view, int mode) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(mode != 0);
        }
    }

    public static void adaptImageView(Context context, ImageView imageView, int mode) {
        adaptView(context, imageView, mode);
    }

    public static void applyViewMode(Context context, ImageView imageView, int mode) {
        adaptView(context, imageView, mode);
    }

    public static void adaptLayout(Context context, View layout, int mode) {
        adaptView(context, layout, mode);
    }

    public static void applyTextStyle(Context context, TextView textView, int level) {
        if (textView == null) {
            return;
        }
        Context c = context != null ? context : textView.getContext();
        float scale = c.getResources().getConfiguration().fontScale;
        float max = level == 0 ? MAX_FONT_SCALE : Float.MAX_VALUE;
        if (scale <= max) {
            return;
        }
        Object stored = textView.getTag(KEY_TEXT_SIZE);
        float basePx = stored instanceof Float ? (Float) stored : textView.getTextSize() / scale;
        textView.setTag(KEY_TEXT_SIZE, basePx);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, basePx * max);
    }

    public static void adjustForScreen(Context context, TextView textView, int level) {
        applyTextStyle(context, textView, level);
    }

    /** Top padding = status bar inset + extra. */
    public static void adjustForStatusBar(Context context, final View view, final int extra) {
        if (view == null) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(left, top + insets.getSystemWindowInsetTop() + extra, right, bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** Bottom margin = navigation bar inset + extra. */
    public static void adjustBottomMargin(Context context, final View view, final int extra) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        final int base = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = base + insets.getSystemWindowInsetBottom() + extra;
                v.setLayoutParams(lp);
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** Side padding = display cutout / system bar insets at the sides + extra. */
    public static void applyWindowInsets(Context context, final View view, final int extra) {
        if (view == null) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int right = view.getPaddingRight();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(left + insets.getSystemWindowInsetLeft() + extra, v.getPaddingTop(),
                    right + insets.getSystemWindowInsetRight() + extra,
                    v.getPaddingBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** Hides the view and lays its container out again. */
    public static void hideView(View view, View container) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (container != null) {
            container.requestLayout();
        }
    }

    public static void openAppSettings(Context context) {
        ActivityNavigator.openAppSettings(context);
    }
}
