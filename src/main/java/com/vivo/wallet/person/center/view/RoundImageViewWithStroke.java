/*
 * Image view drawn inside a rounded rectangle with an outline. The constructor reads stroke width,
 * stroke color and corner radius from XML attributes. Each onDraw rebuilds a clip path from the
 * current size, draws the image through it, then strokes the same rounded rectangle on top.
 */
package com.vivo.wallet.person.center.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.vivo.wallet.person.center.PersonCenterIds;

public class RoundImageViewWithStroke extends AppCompatImageView {
    private final Paint strokePaint;
    private final Path clipPath;
    private final RectF rect;
    private final int cornerRadius;

    public RoundImageViewWithStroke(Context context) {
        this(context, null);
    }

    public RoundImageViewWithStroke(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageViewWithStroke(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, PersonCenterIds.styleable.RoundImageViewWithStroke);
        // Missing attributes fall back to a width of 0, a default color resource and a radius of
        // 0. A radius of 0 gives plain square corners.
        int strokeWidth = typedArray.getDimensionPixelSize(
                PersonCenterIds.styleable.RoundImageViewWithStroke_strokeWidth, 0);
        int strokeColor = typedArray.getColor(PersonCenterIds.styleable.RoundImageViewWithStroke_strokeColor,
                ContextCompat.getColor(context, PersonCenterIds.color.round_image_default_stroke_color));
        cornerRadius = typedArray.getDimensionPixelSize(
                PersonCenterIds.styleable.RoundImageViewWithStroke_cornerRadius, 0);
        // recycle comes after all three values are read, because the TypedArray cannot be read
        // once it is recycled.
        typedArray.recycle();

        rect = new RectF();
        clipPath = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across draws, so it must be reset here. Without the reset, each frame
        // would add another rounded rectangle to it.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // The clip is still active at this point, so the half of the stroke lying outside the rect
        // edge is cut off. For example, a 4 px width shows 2 px.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
    }
}
