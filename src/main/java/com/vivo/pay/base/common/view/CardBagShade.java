package com.vivo.pay.base.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shade over the bottom edge of a card list: it fades from transparent at the top to the page
 * colour (white) at the bottom, so cards seem to slide under it.
 */
public class CardBagShade extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadeColor = Color.WHITE;

    public CardBagShade(Context context) {
        this(context, null);
    }

    public CardBagShade(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBagShade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(new LinearGradient(0, 0, 0, h, Color.argb(0, Color.red(shadeColor),
                Color.green(shadeColor), Color.blue(shadeColor)), shadeColor, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
