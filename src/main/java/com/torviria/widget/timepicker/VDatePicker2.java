package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;

/** The date picker the kit's date dialog ({@link VDatePickerDialog}) shows. */
public class VDatePicker2 extends VDatePicker {
    public VDatePicker2(Context context) {
        super(context);
    }

    public VDatePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VDatePicker2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
