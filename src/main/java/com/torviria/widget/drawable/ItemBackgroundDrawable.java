package com.torviria.widget.drawable;

import android.content.Context;

/** A list-item background: a colour that darkens while pressed. */
public class ItemBackgroundDrawable extends ColorBackgroundDrawable {
    public ItemBackgroundDrawable(Context context, int color) {
        super(context, color);
    }
}
