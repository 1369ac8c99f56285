/*
 * Paints a filled circle in the colour fixed in the constructor, centred and as wide as the
 * shorter side, then lets the image view draw the icon over it.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Category icon of a bill row, drawn on a round background in the category colour. */
public class BillCategoryImageView extends AppCompatImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BillCategoryImageView(Context context) {
        this(context, null);
    }

    public BillCategoryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFFF2F2F2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taking the shorter side keeps the circle inside a non-square view: a 40x30 px view gives
        // radius 15.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // Called after the circle so the icon lies on top of it.
        super.onDraw(canvas);
    }
}
