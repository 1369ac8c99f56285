/*
 * Clips the image to a rounded rectangle that covers the whole view. The default radius is 8 dp,
 * and setRadius redraws with a new radius.
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.wallet.base.utils.DensityUtils;

/** An image view with rounded corners (8 dp unless set). */
public class RoundImageView extends ImageView {
    /**
     * Reused on every draw, so no path or rectangle is allocated per frame.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dp2px(context, 8f);
    }

    public void setRadius(float radiusPx) {
        this.radius = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip covers the full view size, padding included, so the corners are rounded at the
        // view's edges.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The save and restore keep the clip limited to the image, so anything drawn after it is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
