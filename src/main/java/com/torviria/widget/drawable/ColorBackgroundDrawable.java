/*
 * Fills its bounds with a single colour. It swaps to a precomputed darker shade while its state
 * includes pressed, focused or selected, and redraws only when that flag flips. An alpha given
 * through setAlpha is remembered and applied again after each colour swap.
 */
package com.torviria.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A background of one colour that darkens while its view is pressed (or focused/selected), so a
 * tapped row or card shows the touch.
 */
public class ColorBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int pressedColor;
    private boolean pressed;
    /**
     * -1 means setAlpha has not been called; after it is called the value is a 0–255 alpha.
     */
    private int alpha = -1;

    public ColorBackgroundDrawable(Context context, int color) {
        this.color = color;
        this.pressedColor = darken(color);
        paint.setColor(color);
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers the HSV value by 0.08, floored at 0; for example, white goes from V 1.0 to 0.92,
        // a light grey.
        hsv[2] = Math.max(0f, hsv[2] - 0.08f);
        // Alpha is at least 0x14, so a fully transparent base still shows a faint press;
        // transparent black, for example, becomes black at alpha 20.
        int alpha = Math.max(Color.alpha(color), 0x14);
        return Color.HSVToColor(alpha, hsv);
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed || s == android.R.attr.state_focused
                    || s == android.R.attr.state_selected) {
                now = true;
                break;
            }
        }
        if (now != pressed) {
            pressed = now;
            // Paint.setColor also replaces the paint's alpha with the colour's own, so a
            // remembered alpha has to be put back.
            paint.setColor(pressed ? pressedColor : color);
            if (alpha >= 0) {
                paint.setAlpha(alpha);
            }
            invalidateSelf();
            // Returning true tells the framework the drawable's appearance changed; an unchanged
            // flag returns false and skips the redraw.
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
