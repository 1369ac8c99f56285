/*
 * Holds resource ids of the resources module's time and date pickers: the two layouts, the ids of
 * their picker and label views, two texts and a margin. They are copied from this package's R into
 * nested classes named by resource type, as in R.
 */
package com.vivo.wallet.resources;

/** Resource ids of the shared resources module (values of this package's R). */
public class ResourceIds {
    public static final class layout {
        public static final int common_time_picker = R.layout.common_time_picker;
        public static final int common_date_picker = R.layout.common_date_picker;
    }

    /**
     * View ids that callers look up inside the two picker layouts with findViewById.
     */
    public static final class id {
        public static final int hour_picker = R.id.hour_picker;
        public static final int minute_picker = R.id.minute_picker;
        public static final int am_pm_picker = R.id.am_pm_picker;
        public static final int am_pm_layout = R.id.am_pm_layout;
        public static final int hour_text = R.id.hour_text;
        public static final int minute_text = R.id.minute_text;
        public static final int year_picker = R.id.year_picker;
        public static final int month_picker = R.id.month_picker;
        public static final int day_picker = R.id.day_picker;
    }

    public static final class string {
        public static final int hour_pick_text = R.string.hour_pick_text;
        public static final int minute_pick_text = R.string.minute_pick_text;
    }

    /**
     * A dimension resource id; it needs getResources().getDimension or a similar call to get the
     * size itself.
     */
    public static final class dimen {
        public static final int time_picker_margin = R.dimen.time_picker_margin;
    }
}
