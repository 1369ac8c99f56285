/*
 * Constants that expose the view ids of the desktop-shortcut demo screen, copied from the
 * generated R class so that screen can refer to them by these names.
 */
package com.vivo.wallet;

/** View ids of the desktop-shortcut demo screen. */
public final class ShortcutViewIds {
    public static final int queryButton = R.id.shortcut_query_button;
    public static final int addButton = R.id.shortcut_add_button;
    public static final int closeButton = R.id.shortcut_close_button;
    public static final int titleView = R.id.title_view;
    public static final int resultText = R.id.shortcut_result_text;
    public static final int installPermissionText = R.id.shortcut_install_permission_text;
    public static final int uninstallPermissionText = R.id.shortcut_uninstall_permission_text;

    private ShortcutViewIds() {
    }
}
