package com.torviria.widget.O000000o;

import android.content.Context;

import com.torviria.widget.drawable.ColorBackgroundDrawable;

/** A section background: a colour that darkens while pressed. */
public class SectionBackgroundDrawable extends ColorBackgroundDrawable {
    public SectionBackgroundDrawable(Context context, int color) {
        super(context, color);
    }
}
