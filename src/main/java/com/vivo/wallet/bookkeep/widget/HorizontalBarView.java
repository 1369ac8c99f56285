/*
 * Draws a thin horizontal track with a round-capped fill line over it, and animates the fill from
 * the left edge to a target x over 600 ms along an easing curve. Callers set the target with
 * setMaxX (a percent of width), optionally set a color with setColor, then call startAnimation.
 * onDraw computes progress from wall-clock time and invalidates itself each frame until the time
 * is up. invalidate is overridden to pass through only while animating. When
 * BillingSettings.animationEnabled is false, the fill is drawn straight at its target in a single
 * frame.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.utils.BillingSettings;
import com.vivo.wallet.bookkeep.utils.BookKeepLog;

/**
 * 月度报告中的横向进度条
 */
public class HorizontalBarView extends View {
    private int barColor; //进度条颜色
    private float currentX = 0; //进度条当前X
    private float startX = 0; //进度条起始X
    private float startY = 0; //进度条起始Y
    private float maxX = 0; //进度条终止X
    private float endY = 2; //进度条终止Y
    /**
     * Set by setColor and cleared in onDraw, so a new color reaches the fill paint on the next
     * draw.
     */
    private boolean colorChanged = false; //是否改变颜色
    /**
     * 0 means draw the final state at once; a positive value is the animation start time in
     * milliseconds.
     */
    private long animStartTime = 0;
    /**
     * Starts true so the first invalidate requests get through to the framework.
     */
    private boolean animating = true;
    private PathInterpolator interpolator;
    private int padding = 0;
    private Paint fillPaint;
    private Paint trackPaint;

    public HorizontalBarView(Context context) {
        super(context);
        init();
    }

    public HorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // These control points are the same cubic curve as the CSS "ease" timing function: a fast
        // start that slows toward the end.
        interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        barColor = Color.BLACK;
        fillPaint.setColor(barColor);
        fillPaint.setStyle(Paint.Style.FILL);
        // With round caps, a 2 dp stroke sticks out 1 dp past each end, which the 2 dp padding
        // leaves room for.
        fillPaint.setStrokeWidth(DensityUtils.dp2px(BaseLib.getContext(), 2.0f));
        fillPaint.setStrokeCap(Paint.Cap.ROUND); //线头画成圆形

        // The track copies every fill setting, including stroke width, round cap and anti-alias,
        // so only its color differs from the fill.
        trackPaint = new Paint(fillPaint);
        trackPaint.setColor(getResources().getColor(R.color.bookkeep_horizontal_bar_track));
        padding = DensityUtils.dp2px(BaseLib.getContext(), 2.0f);

        animStartTime = System.currentTimeMillis();
    }

    @Override
    public void invalidate() {
        if (animating) {
            super.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // y is half the stroke width. At density 3 that is 3 px, so the 6 px line spans y 0 to 6
        // at the top of the view.
        startY = DensityUtils.dp2px(BaseLib.getContext(), 1.0f);
        endY = startY;

        currentX = right - padding;
        startX = padding;

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 绘制底部轨道和进度条, 动画时长600ms.
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The color is applied here, when drawing, rather than in setColor.
        if (colorChanged) {
            colorChanged = false;
            fillPaint.setColor(barColor); //设置颜色, 不刷新画笔的颜色, 是不会起到作用的.
        }

        // No-animation path: the fill is drawn at once at maxX, and animating is then cleared so
        // later invalidate calls are dropped.
        if (animStartTime == 0) {
            currentX = maxX;

            canvas.drawLine(padding, startY, getWidth() - padding, endY, trackPaint);
            canvas.drawLine(startX, startY, currentX, endY, fillPaint);
            stopAnimation();

        } else if (animStartTime > 0) {
            long nowTime = System.currentTimeMillis();
            long timeInterval = nowTime - animStartTime;
            // Example: 300 ms after the start, duringPercent is 0.5, which goes through the easing
            // curve. currentX is then maxX times the eased fraction.
            float duringPercent = timeInterval/600.0f;
            float showPercent = interpolator.getInterpolation(duringPercent);
            currentX = (maxX) * (showPercent);

            canvas.drawLine(padding, startY, getWidth() - padding, endY, trackPaint);
            canvas.drawLine(startX, startY, currentX, endY, fillPaint);

            // From 600 ms on, this frame is still drawn with the eased value, but animating turns
            // false and the redraw loop stops.
            if (duringPercent >= 1.0f) {
                animating = false;
                currentX = maxX;
                stopAnimation();
            }

            // Invalidating from inside onDraw schedules the next frame. The loop lasts only while
            // animating stays true.
            if (animating) invalidate();
        }
    }

    public void startAnimation() {
        // animating is set before invalidate, because the overridden invalidate ignores calls
        // while it is false.
        animating = true;
        if (BillingSettings.animationEnabled) {
            animStartTime = System.currentTimeMillis();
        } else {
            animStartTime = 0;
        }
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
    }

    public void setMaxX(float maxx) {
        // Example: maxx 50 on a 300 px wide view with 2 px padding gives (50 / 100) * 298 = 149
        // px. Before layout the width is 0, so the result is 0.
        this.maxX = (maxx/100) * (getWidth() - padding);
        BookKeepLog.d("HorizontalBar", "maxX="+maxx +"  mMaxX="+maxX+"  getWidth()"+getWidth());
    }

    public float getMaxX() {
        return maxX;
    }

    public void setColor(int color) {
        // Nothing is redrawn here. The new color shows on the next onDraw, for example the one
        // that startAnimation triggers.
        barColor = color;
        colorChanged = true;
    }
}
