/*
 * Aliases the module's resource ids under nested classes named like R's own groups (color, dimen,
 * id, layout, string), plus Colors for the day and night backgrounds. Code can then write
 * BookkeepResources.string.cancel and get the same id as R.string.cancel. Each value is read from
 * R, so a resource renamed in XML must be renamed here too, while a change to a resource's content
 * needs nothing here.
 */
package com.vivo.wallet.bookkeep;

/** Resource ids of the bookkeeping module under the names its classes use. */
public final class BookkeepResources {
    /**
     * The private constructor keeps this holder of nested constant classes from being created.
     */
    private BookkeepResources() {
    }

    /** Background colours of the rounded containers by day and by night. */
    public static final class Colors {
        public static final int BACKGROUND_DAY = R.color.bookkeep_background_day;
        public static final int BACKGROUND_NIGHT = R.color.bookkeep_background_night;
    }

    /**
     * The lowercase class names copy R's so that usages read like R's. Java accepts lowercase
     * class names.
     */
    public static final class color {
        /**
         * Every value below is a colour resource id, not a colour, so it must be resolved through
         * Resources before it is painted.
         */
        public static final int chart_bar = R.color.chart_bar;
        public static final int chart_bar_selected = R.color.chart_bar_selected;
        public static final int chart_base_line = R.color.chart_base_line;
        public static final int chart_base_line_alt = R.color.chart_base_line_alt;
        public static final int chart_label = R.color.chart_label;
        public static final int chart_text = R.color.chart_text;
        public static final int chart_value_text = R.color.chart_value_text;
        public static final int summary_disabled = R.color.summary_disabled;
        public static final int summary_enabled = R.color.summary_enabled;
        public static final int title_disabled = R.color.title_disabled;
        public static final int title_enabled = R.color.title_enabled;
    }

    public static final class dimen {
        /**
         * These are dimension ids and have to be resolved through Resources to get a pixel size.
         */
        public static final int chart_text_size = R.dimen.chart_text_size;
        public static final int chart_text_size_small = R.dimen.chart_text_size_small;
    }

    /**
     * Each id is looked up in an inflated view and must exist in that layout, or findViewById
     * returns null.
     */
    public static final class id {
        public static final int header_title = R.id.header_title;
        public static final int item_summary = R.id.item_summary;
        public static final int item_switch = R.id.item_switch;
        public static final int item_title = R.id.item_title;
    }

    public static final class layout {
        /**
         * Layout ids for LayoutInflater.inflate, identical to the R.layout values they copy.
         */
        public static final int item_automatic_manage_title = R.layout.item_automatic_manage_title;
        public static final int item_multi_text_switch = R.layout.item_multi_text_switch;
        public static final int item_smart_manage_title = R.layout.item_smart_manage_title;
    }

    /**
     * These values are string ids, not text, so they go through getString or setText(int). Passing
     * one to a method that takes a CharSequence would show the number.
     */
    public static final class string {
        public static final int ai_recognition_event_name = R.string.ai_recognition_event_name;
        public static final int ai_recognition_title = R.string.ai_recognition_title;
        public static final int auto_bill_remind_summary = R.string.auto_bill_remind_summary;
        public static final int auto_bill_remind_title = R.string.auto_bill_remind_title;
        public static final int auto_record_summary = R.string.auto_record_summary;
        public static final int auto_record_title = R.string.auto_record_title;
        public static final int cancel = R.string.cancel;
        public static final int chart_day_suffix = R.string.chart_day_suffix;
        public static final int chart_highlight_label = R.string.chart_highlight_label;
        public static final int dialog_confirm = R.string.dialog_confirm;
        public static final int go_to_open = R.string.go_to_open;
        public static final int message_push_opened = R.string.message_push_opened;
        public static final int notification_closed_tip = R.string.notification_closed_tip;
        public static final int notification_dialog_title = R.string.notification_dialog_title;
        public static final int notification_permission_button = R.string.notification_permission_button;
        public static final int notification_permission_message = R.string.notification_permission_message;
        public static final int notification_permission_title = R.string.notification_permission_title;
        public static final int reminder_summary = R.string.reminder_summary;
        public static final int reminder_title = R.string.reminder_title;
        public static final int system_version_unsupported = R.string.system_version_unsupported;
        public static final int tips_title = R.string.tips_title;
    }
}
