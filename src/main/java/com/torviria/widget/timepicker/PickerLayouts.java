/*
 * Holds resource ids in one place: two date picker layouts and the ids their year, month and day
 * columns must carry; the private constructor prevents instances.
 */
package com.torviria.widget.timepicker;

import com.torviria.widget.components.R;

/** Layouts and column ids of the date pickers. */
public final class PickerLayouts {
    public static final int DATE_PICKER = R.layout.libs_vdate_picker;
    public static final int GELI_DATE_PICKER = R.layout.libs_vgeli_date_picker;
    public static final int ID_YEAR = R.id.torviria_picker_year;
    public static final int ID_MONTH = R.id.torviria_picker_month;
    public static final int ID_DAY = R.id.torviria_picker_day;

    private PickerLayouts() {
    }
}
