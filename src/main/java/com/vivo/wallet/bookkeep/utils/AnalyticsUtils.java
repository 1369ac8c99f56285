/*
 * One-line wrappers give each page event its fixed name and parameter key and forward it to
 * BookkeepReporter. Events without parameters pass null in place of a parameter map.
 */
package com.vivo.wallet.bookkeep.utils;

/** Events of the bill list, editor and report pages; written through {@link BookkeepReporter}. */
public class AnalyticsUtils {

    public static void reportPageEnter() {
        BookkeepReporter.report("bill_details_enter", null);
    }

    public static void reportPageResume() {
        BookkeepReporter.report("bill_details_resume", null);
    }

    public static void reportPageShow() {
        BookkeepReporter.report("bill_edit_show", null);
    }

    /**
     * The tab is sent as given under the key "tab".
     */
    public static void reportPage(String tab) {
        BookkeepReporter.report("monthly_report_show", BookkeepReporter.params("tab", tab));
    }

    /**
     * The name is forwarded unchanged to BookkeepReporter.reportEvent, with no parameters added.
     */
    public static void reportEvent(String name) {
        BookkeepReporter.reportEvent(name);
    }

    public static void reportButtonClick(String name) {
        BookkeepReporter.report("button_click", BookkeepReporter.params("name", name));
    }

    /**
     * The button type is converted to its decimal string under the key "button"; for example, 2
     * becomes "2".
     */
    public static void reportSaveClick(int buttonType) {
        BookkeepReporter.report("bill_save_click", BookkeepReporter.params("button", String.valueOf(buttonType)));
    }

    public static void reportDailyRemindShow() {
        BookkeepReporter.report("daily_remind_dialog_show", null);
    }

    /**
     * The button value is passed through unchanged under the key "button".
     */
    public static void reportDailyRemindClick(String button) {
        BookkeepReporter.report("daily_remind_dialog_click", BookkeepReporter.params("button", button));
    }

    public static void reportReminderBannerShow() {
        BookkeepReporter.report("remind_banner_show", null);
    }

    public static void reportReminderBannerClick(String button) {
        BookkeepReporter.report("remind_banner_click", BookkeepReporter.params("button", button));
    }
}
