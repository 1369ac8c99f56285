package com.torviria.widget.vclickdrawable;

import android.content.Context;

import com.torviria.widget.drawable.ColorBackgroundDrawable;

/** A row background: a colour that darkens while pressed. */
public class RowBackgroundDrawable extends ColorBackgroundDrawable {
    public RowBackgroundDrawable(Context context, int color) {
        super(context, color);
    }
}
