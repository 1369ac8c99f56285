/*
 * Draws a 270-degree arc that turns once a second while loading. startLoading runs an endless
 * linear animator from 0 to 360 degrees, and each frame stores the angle and asks for a redraw.
 * onDraw paints the arc from that angle only while the animator runs. stopLoading, which detaching
 * from the window also calls, cancels the animator and clears the drawing.
 */
package com.vivo.pay.swing.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A spinning arc shown while a car-key remote command runs. */
public class CarkeyRkeCircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public CarkeyRkeCircleLoadingView(Context context) {
        this(context, null);
    }

    public CarkeyRkeCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#FF2F80ED"));
        // The stroke is 3 dp in pixels. onDraw insets the arc by this width on every side so the
        // thick stroke is not cut off at the view's edges.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public boolean isLoading() {
        return animator != null && animator.isRunning();
    }

    public void startLoading() {
        // A second start while running is ignored, so no extra animator is created to compete for
        // the angle.
        if (isLoading()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            // Dropping the animator makes isLoading false, so the invalidate below redraws the
            // view empty.
            animator = null;
        }
        angle = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isLoading()) {
            return;
        }
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
