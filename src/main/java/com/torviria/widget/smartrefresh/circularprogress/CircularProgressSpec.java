/*
 * Holds the public size, stroke and colour values a CircularProgressDrawable reads; the
 * constructor fills them with fixed defaults sized through VPixelUtils.dp2Px.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;

/** Look of a circular progress: size, ring thickness, track and indicator colours. */
public class CircularProgressSpec {
    public int width;
    public int height;
    public int trackThickness;
    public int trackColor;
    public int indicatorColor;

    public CircularProgressSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        width = VPixelUtils.dp2Px(24);
        height = VPixelUtils.dp2Px(24);
        trackThickness = VPixelUtils.dp2Px(2.5f);
        trackColor = 0x1F000000;
        int main = VThemeIconUtils.getThemeMainColor(context);
        // Falls back to a fixed colour when getThemeMainColor returns 0.
        indicatorColor = main != 0 ? main : 0xFF2A72FF;
    }
}
