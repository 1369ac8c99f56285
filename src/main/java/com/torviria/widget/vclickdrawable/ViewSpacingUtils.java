/*
 * Sets the four margins of a view through its layout parameters.
 */
package com.torviria.widget.vclickdrawable;

import android.view.View;
import android.view.ViewGroup;

/** Spacing (margins) around a view. */
public final class ViewSpacingUtils {
    private ViewSpacingUtils() {
    }

    public static void setSpacing(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            // A null view is ignored.
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Existing MarginLayoutParams are reused. Other params are copied into new
        // MarginLayoutParams, or MATCH_PARENT by WRAP_CONTENT is used when there are none.
        ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) lp
                : new ViewGroup.MarginLayoutParams(lp != null ? lp
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mlp.setMarginStart(start);
        mlp.topMargin = top;
        mlp.setMarginEnd(end);
        mlp.bottomMargin = bottom;
        // Assigning the params back makes the new margins take effect.
        view.setLayoutParams(mlp);
    }
}
