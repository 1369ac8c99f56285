package com.torviria.resmap.attr;

import android.view.View;
import android.view.ViewGroup;

/** Helpers for resource ids and layout attributes. */
public final class ParserUtil {
    private ParserUtil() {
    }

    /** An app or framework resource id: package byte non-zero and a type byte set. */
    public static boolean isValidResId(int resId) {
        return (resId >>> 24) != 0 && ((resId >> 16) & 0xFF) != 0;
    }

    /** Sets the view's margins; a value of -1 keeps that margin as it is. */
    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left == -1 ? lp.leftMargin : left, top == -1 ? lp.topMargin : top,
                right == -1 ? lp.rightMargin : right, bottom == -1 ? lp.bottomMargin : bottom);
        view.setLayoutParams(lp);
    }
}
