package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torviria.core.utils.VPixelUtils;

/** A frame that casts a soft shadow under its content (elevation with an outline of its background). */
public class VShadowLayout extends FrameLayout {
    public VShadowLayout(Context context) {
        this(context, null);
    }

    public VShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setElevation(VPixelUtils.dp2Px(6));
        setClipToPadding(false);
    }

    public void setShadowElevation(float elevationPx) {
        setElevation(elevationPx);
    }
}
