package com.vivo.pay.bank.network;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Same as {@link DrawableFactory}: a rounded solid background. */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static Drawable createRoundDrawable(Context context, int colorRes, float radius) {
        return DrawableFactory.rounded(context, colorRes, radius);
    }
}
