/*
 * Holds the calendar demo screen's view ids as constants taken from the generated R class, under
 * the camel-case names that screen uses.
 */
package com.vivo.wallet;

/** View ids of the calendar demo screen under the names it uses. */
public final class WalletIds {
    public static final int btnAddCalendar = R.id.btn_add_calendar;
    public static final int btnCheckPermission = R.id.btn_check_permission;
    public static final int btnDeleteCalendar = R.id.btn_delete_calendar;
    public static final int btnModifyCalendar = R.id.btn_modify_calendar;
    public static final int btnQueryCalendar = R.id.btn_query_calendar;
    /**
     * Same R.id.title_view value as ShortcutViewIds.titleView, so both screens share that id.
     */
    public static final int titleView = R.id.title_view;
    public static final int tvReadPermission = R.id.tv_read_permission;
    public static final int tvWritePermission = R.id.tv_write_permission;

    private WalletIds() {
    }
}
