/*
 * Draws one dashed line through the centre of the view, either horizontal or vertical, using
 * colour, width and orientation taken from XML attributes. The constructors chain down to the
 * four-argument one, which reads the attributes and builds the Paint once. onDraw then uses only
 * that Paint and the view's current width and height.
 */
package com.vivo.pay.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.pay.campus.R;

public class DashedLine extends View {

    private Paint paint;
    private int orientation;

    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashedLine(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DashedLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashedLine);
        int color = typedArray.getColor(R.styleable.DashedLine_lineColor, Color.BLACK);
        // If no lineWidth is set, the fallback is 5 raw pixels, because getDimensionPixelSize
        // returns its default without scaling.
        int mWidth = typedArray.getDimensionPixelSize(R.styleable.DashedLine_lineWidth, 5);
        // 0 draws a horizontal line and 1 a vertical one. Any other value leaves drawing to View.
        orientation = typedArray.getInt(R.styleable.DashedLine_orientation, 0);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth);
        // The pattern is 5 pixels on and 5 pixels off, and phase 0 starts it with a dash at the
        // line's start.
        PathEffect effects = new DashPathEffect(new float[]{5, 5}, 0);
        paint.setPathEffect(effects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == 0) {
            // For a horizontal line, y is half the height. For example, a height of 10 puts the
            // line at y = 5, running from x = 0 to the full width.
            float centerY = getHeight() * 0.5f;
            canvas.drawLine(0, centerY, getWidth(), centerY, paint);
        } else if (orientation == 1) {
            float centerX = getWidth() * 0.5f;
            canvas.drawLine(centerX, 0, centerX, getHeight(), paint);
        } else {
            // Any orientation other than 0 or 1 falls through to View's own onDraw, so no line is
            // drawn.
            super.onDraw(canvas);
        }
    }
}
