package com.torviria.widget.vclickdrawable;

import android.content.Context;

import com.torviria.widget.drawable.ColorBackgroundDrawable;

/** A row background: a colour that darkens while pressed. */
public class OooOO0_2 extends ColorBackgroundDrawable {
    public OooOO0_2(Context context, int color) {
        super(context, color);
    }
}
