/*
 * Draws a progress ring: a full track circle, then an arc that starts at the top and sweeps
 * clockwise by the stored fraction. The fraction is clamped to 0..1 and comes either from
 * setProgressFraction or from the drawable level, where 10000 maps to 1. Size, stroke and colours
 * are read from the CircularProgressSpec on every draw, and setAlpha scales each colour's own
 * alpha.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring with an arc from 12 o'clock covering the progress fraction. The fraction follows the
 * drawable's level (0..10000) set by the ProgressBar, or {@link #setProgressFraction}.
 */
public class CircularProgressDrawable extends Drawable {
    private final CircularProgressSpec spec;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float fraction;
    private int alpha = 255;

    private CircularProgressDrawable(CircularProgressSpec spec) {
        this.spec = spec;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static CircularProgressDrawable create(Context context, CircularProgressSpec spec) {
        return new CircularProgressDrawable(spec);
    }

    public void setProgressFraction(float fraction) {
        // Clamped before the redraw, so 1.3 becomes 1 and -0.2 becomes 0.
        this.fraction = Math.max(0f, Math.min(1f, fraction));
        invalidateSelf();
    }

    public float getProgressFraction() {
        return fraction;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Level 5000 gives 0.5, a sweep of 180 degrees; returning true reports that the look
        // changed.
        setProgressFraction(level / 10000f);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return spec.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return spec.height;
    }

    @Override
    public void draw(Canvas canvas) {
        // The ring fits the smaller of the bounds and the spec size. The stroke is centred on the
        // path, so half the thickness comes off each side: size 72 with thickness 7 gives half
        // 32.5, and the outer stroke edge lands back at 72.
        float size = Math.min(Math.min(getBounds().width(), getBounds().height()), Math.min(spec.width, spec.height));
        float half = (size - spec.trackThickness) / 2f;
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        arcRect.set(cx - half, cy - half, cx + half, cy + half);
        paint.setStrokeWidth(spec.trackThickness);
        paint.setColor(spec.trackColor);
        // setColor resets the paint alpha, so the colour's top byte is scaled by the drawable
        // alpha: 128 and 128 give 128*128/255 = 64.
        paint.setAlpha((spec.trackColor >>> 24) * alpha / 255);
        canvas.drawOval(arcRect, paint);
        if (fraction > 0) {
            paint.setColor(spec.indicatorColor);
            paint.setAlpha((spec.indicatorColor >>> 24) * alpha / 255);
            canvas.drawArc(arcRect, -90, 360 * fraction, false, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored because draw sets the paint alpha again from each colour, which would overwrite
        // the paint call alone.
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
