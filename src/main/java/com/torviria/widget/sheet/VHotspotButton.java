/*
 * An ImageButton whose parent gets a touch delegate covering the button plus a margin of
 * VPixelUtils.dp2Px(12) on each side, so taps just outside the drawn button still reach it; the
 * area is rebuilt whenever a layout changes the button's bounds.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;

import com.torviria.core.utils.VPixelUtils;

/** A sheet's corner icon button whose touch area reaches 12 dp beyond its bounds. */
public class VHotspotButton extends ImageButton {
    public VHotspotButton(Context context) {
        this(context, null);
    }

    public VHotspotButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VHotspotButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The left, top, right and bottom passed here are in the parent's coordinates, the space a
        // TouchDelegate installed on that parent expects.
        if (changed && getParent() instanceof View) {
            int extra = VPixelUtils.dp2Px(12);
            Rect area = new Rect(left - extra, top - extra, right + extra, bottom + extra);
            ((View) getParent()).setTouchDelegate(new TouchDelegate(area, this));
        }
    }
}
