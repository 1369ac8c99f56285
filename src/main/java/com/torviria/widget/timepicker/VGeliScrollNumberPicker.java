package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;

/** The number column of the "Geli" date picker layout. */
public class VGeliScrollNumberPicker extends VScrollNumberPicker {
    public VGeliScrollNumberPicker(Context context) {
        super(context);
    }

    public VGeliScrollNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
