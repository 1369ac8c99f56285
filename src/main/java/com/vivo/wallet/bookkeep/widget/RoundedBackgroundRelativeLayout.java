/*
 * A RelativeLayout that can paint a filled circle centred behind its children. The colour is
 * chosen once at construction from the day or night resource. The radius is recomputed on every
 * measure pass from the smaller side. dispatchDraw paints the circle only while showBackground is
 * true, then lets the children draw over it.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.bookkeep.BookkeepResources;
import com.vivo.wallet.bookkeep.utils.AppConfig;

public class RoundedBackgroundRelativeLayout extends RelativeLayout {
    /**
     * Stays 0 until the first onMeasure, so a draw before measuring paints nothing visible.
     */
    private float radius = 0f;
    private Paint paint;

    private Path circlePath = new Path(); // 圆形路径

    /**
     * Overwritten in initPaint by every constructor, so this literal never reaches the paint.
     */
    private int backgroundColor = 0xF2F2F2;
    private boolean showBackground = false;


    public RoundedBackgroundRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public RoundedBackgroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundedBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {

        // AppConfig.isNightMode is read only here, so a mode switch affects only layouts created
        // afterwards.
        if (AppConfig.isNightMode) {
            // 夜间模式
            backgroundColor = ContextCompat.getColor(BaseLib.getContext(), BookkeepResources.Colors.BACKGROUND_NIGHT);
        } else {
            // 日间模式
            backgroundColor = ContextCompat.getColor(BaseLib.getContext(), BookkeepResources.Colors.BACKGROUND_DAY);
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor); // 设置背景颜色
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Radius is three eighths of the shorter side, giving a circle three quarters of it wide:
        // 200 by 400 gives 75.
        radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) * 3 / 8.0f;;

        // reset is needed because addCircle appends, so each measure pass would otherwise stack
        // another circle onto the path.
        circlePath.reset();
        circlePath.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The circle is painted before super.dispatchDraw, so children always appear on top of it.
        if (showBackground) {
            // 绘制圆形背景
            paint.setColor(backgroundColor); // 设置背景颜色
            canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius, paint);
        }
        super.dispatchDraw(canvas); // 继续绘制子视图
    }


}
