/*
 * A frame layout that draws a thin horizontal line along its bottom edge with a drop shadow under
 * it. The constructor reads the shadow radius, offsets and colors once from the viewShadow
 * styleable attributes, falling back to resource colors. Each onDraw applies these values to a
 * single reused stroke paint and draws the line after the layout's own background, so child views,
 * which are drawn later, sit on top of it.
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.wallet.resources.R;

public class ViewShadow extends FrameLayout {
    private final Paint paint;
    private int shadowColor;
    private int lineColor;

    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    public ViewShadow(Context context) {
        this(context , null);
    }

    public ViewShadow(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public ViewShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        // A FrameLayout skips onDraw by default, so without this call the line would never be
        // drawn.
        setWillNotDraw(false);
        // android绘制阴影 关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.viewShadow);
        if (typedArray == null) {
            return;
        }
        try {
            // The dimensions default to 0, so with no attributes set the shadow has no blur and no
            // offset.
            shadowRadius = typedArray.getDimension(R.styleable.viewShadow_shadowRadius , 0);
            shadowDx = typedArray.getDimension(R.styleable.viewShadow_shadowDx , 0);
            shadowDy = typedArray.getDimension(R.styleable.viewShadow_shadowDy , 0);
            shadowColor = typedArray.getColor(R.styleable.viewShadow_shadowColor
                    ,getResources().getColor(R.color.defaultShadowColor,null));
            lineColor = typedArray.getColor(R.styleable.viewShadow_lineColor
                    , getResources().getColor(R.color.defaultLineColor,null));
        } finally {
            typedArray.recycle();
        }
     }

     @Override
     protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         super.onSizeChanged(w, h, oldw, oldh);
     }

    private void drawShadowLine(Canvas canvas,float radius, float dx, float dy, int shadowColor,int lineColor) {
        paint.setColor(lineColor);
        // The stroke is 0.5dp rounded to whole pixels, for example 2 px at density 3.0 and 1 px at
        // density 2.0.
        paint.setStrokeWidth(dpToPx(0.5f));
        paint.setShadowLayer(radius,dx,dy,shadowColor);
        // The line sits at the height minus the stroke width, for example y = 98 for a 100 px tall
        // view with a 2 px stroke, which keeps the centred stroke inside the bottom edge.
        canvas.drawLine(0, getMeasuredHeight() - paint.getStrokeWidth()
                ,getMeasuredWidth(),getMeasuredHeight() - paint.getStrokeWidth()
                ,paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadowLine(canvas,shadowRadius,shadowDx,shadowDy,shadowColor,lineColor);
    }

    public int dpToPx(float valueInDp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating them.
        return (int) (valueInDp * scale + 0.5f);
    }

}
