package com.vivo.pay.bank.network;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Same as {@link DrawableFactory#getDrawable}: a label background of a colour. */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static Drawable getDrawable(Context context, int colorRes) {
        return DrawableFactory.getDrawable(context, colorRes);
    }
}
