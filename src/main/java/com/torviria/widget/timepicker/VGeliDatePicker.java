/*
 * Date picker that inflates its own layout and narrows the day, month and year pickers returned by
 * the superclass to the VGeliScrollNumberPicker type. The one- and two-argument constructors pass
 * null attributes and style 0 on to the three-argument one.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class VGeliDatePicker extends VDatePicker {
    public VGeliDatePicker(Context context) {
        this(context, null);
    }

    /**
     * Returns the argument cast when it is a VGeliScrollNumberPicker. For any other value,
     * including null, it throws IllegalArgumentException naming the value or "null".
     */
    private VGeliScrollNumberPicker asGeliPicker(VScrollNumberPicker vScrollNumberPicker) {
        if (vScrollNumberPicker instanceof VGeliScrollNumberPicker) {
            return (VGeliScrollNumberPicker) vScrollNumberPicker;
        }
        throw new IllegalArgumentException("Can't translate to GeliScrollNumberPicker : " + (vScrollNumberPicker == null ? "null" : vScrollNumberPicker));
    }

    /**
     * Inflates the layout with this picker as parent and attaches it, so the layout's views become
     * its children.
     */
    @Override
    protected void initView(Context context) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(PickerLayouts.GELI_DATE_PICKER, this, true);
    }

    public VGeliDatePicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public VGeliScrollNumberPicker getDayPicker() {
        return asGeliPicker(super.getDayPicker());
    }

    @Override
    public VGeliScrollNumberPicker getMonthPicker() {
        return asGeliPicker(super.getMonthPicker());
    }

    @Override
    public VGeliScrollNumberPicker getYearPicker() {
        return asGeliPicker(super.getYearPicker());
    }

    public VGeliDatePicker(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
