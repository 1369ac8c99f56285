/*
 * Draws a filled disc with a ring around it, where a colored arc shows a 0–100 progress value
 * starting at the top and running clockwise. Colors, radius and stroke width come from styled
 * attributes, with resource fallbacks. onMeasure sizes the view to the diameter unless a dimension
 * is exact, and onSizeChanged centers the arc rectangle in the measured size. onDraw paints the
 * disc, the progress arc and the remaining track arc in that order, and setProgress stores the
 * value and requests a redraw.
 */
package com.vivo.pay.bank.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.pay.bank.BankResources;

/**
 * <p>圆形进度View
 */
public class CircleProgressView extends View {

    private Paint fillPaint;
    private Paint strokePaint;
    private int trackColor;
    private int progressColor;
    private int progress = 0;
    private float strokeWidth;
    private float radius;
    private RectF arcBounds;

    /**
     * The other two constructors chain here, so attribute reading and paint setup run once for
     * every construction path.
     */
    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each attribute falls back to a resource value when unset; the TypedArray is recycled
        // after the last read, so any new attribute must be read before recycle.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                BankResources.StyleableAttrs.CIRCLE_PROGRESS_VIEW);
        int fillColor = ta.getColor(
                BankResources.StyleableAttrs.CIRCLE_FILL_COLOR,
                resolveColor(android.R.color.white));
        trackColor = ta.getColor(
                BankResources.StyleableAttrs.CIRCLE_TRACK_COLOR,
                resolveColor(BankResources.ColorRes.TRACK));
        progressColor = ta.getColor(
                BankResources.StyleableAttrs.CIRCLE_PROGRESS_COLOR,
                resolveColor(BankResources.ColorRes.PROGRESS));
        radius = ta.getDimension(
                BankResources.StyleableAttrs.CIRCLE_RADIUS,
                resolveDimension(BankResources.DimenRes.CIRCLE_RADIUS));
        strokeWidth = ta.getDimension(
                BankResources.StyleableAttrs.CIRCLE_STROKE_WIDTH,
                resolveDimension(BankResources.DimenRes.CIRCLE_STROKE));
        ta.recycle();

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the arc path, which is why onSizeChanged insets the arc bounds
        // by half this width.
        strokePaint.setStrokeWidth(strokeWidth);

        arcBounds = new RectF();
    }

    public int resolveColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public float resolveDimension(int dimenId) {
        return getContext().getResources().getDimension(dimenId);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽、高未精确指定时，使用半径的两倍作为尺寸
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMeasureSpecModified = widthMeasureSpec;
        int heightMeasureSpecModified = heightMeasureSpec;

        // Any non-EXACTLY mode, including AT_MOST, is replaced by exactly twice the radius
        // truncated to int; e.g. radius 40.3px gives 80px.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthMeasureSpecModified = MeasureSpec.makeMeasureSpec((int) (radius * 2), MeasureSpec.EXACTLY);
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            heightMeasureSpecModified = MeasureSpec.makeMeasureSpec((int) (radius * 2), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpecModified, heightMeasureSpecModified);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 初始化画弧圆环的外接矩形大小
        float measuredWidth = getMeasuredWidth() * 1.0F / 2;
        float measuredHeight = getMeasuredHeight() * 1.0F / 2;
        arcBounds.left = measuredWidth - radius + strokeWidth / 2;
        arcBounds.top = measuredHeight - radius + strokeWidth / 2;
        arcBounds.right = measuredWidth + radius - strokeWidth / 2;
        arcBounds.bottom = measuredHeight + radius - strokeWidth / 2;
    }

    /**
     * 首先绘制实心圆，然后画弧形进度
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // 画实心圆
        canvas.drawCircle(getMeasuredWidth() * 1.0F / 2, getMeasuredHeight() * 1.0F / 2, radius, fillPaint);

        // 画弧线，圆环
        int sweepAngle = (int) (progress * 1.0 / 100 * 360);

        // The sweep maps progress linearly and truncates, e.g. 25 gives 90 degrees and 33 gives
        // 118 (from 118.8); the progress arc starts at -90 degrees, the top, and runs clockwise.
        strokePaint.setColor(progressColor);
        canvas.drawArc(arcBounds, -90F, sweepAngle, false, strokePaint);

        // The track arc starts where progress ends and covers the rest, so together they close the
        // ring, and at 0 the track is a full circle; the shared paint is recolored before each
        // arc.
        strokePaint.setColor(trackColor);
        canvas.drawArc(arcBounds, sweepAngle - 90, 360 - sweepAngle, false, strokePaint);

        canvas.restore();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Values above 100 are stored but do not request a redraw; any later draw still uses the
        // stored value.
        if (progress <= 100) {
            invalidate();
        }
    }

}
