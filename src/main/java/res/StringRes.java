/*
 * Collects string ids for the door-card, download and shortcut views, each copied from
 * com.vivo.pay.swing.R. Most fields share their resource's name, but the delete-card title and
 * message do not. The private constructor keeps the class static-only.
 */
package res;

import com.vivo.pay.swing.R;

/** Resource ids (string) for code that imports res.StringRes: Strings of the door-card, download and shortcut views. */
public final class StringRes {

    private StringRes() {
    }

    public static final int delete_card_dialog_confirm = R.string.delete_card_dialog_confirm;
    /**
     * These Java names drop the mifare prefix: delete_card_dialog_message reads
     * mifare_delete_card_dialog_message and delete_card_dialog_title reads mifare_delete_title.
     * Searching R by the Java name will not find them.
     */
    public static final int delete_card_dialog_message = R.string.mifare_delete_card_dialog_message;
    public static final int delete_card_dialog_title = R.string.mifare_delete_title;
    /**
     * Reads the same R field as Strings.dialog_cancel, so both hold one id, and editing that
     * string changes the text in both places.
     */
    public static final int dialog_cancel = R.string.dialog_cancel;
    public static final int dialog_ok = R.string.dialog_ok;
    public static final int max_card_reminder = R.string.max_card_reminder;
    public static final int optimize_reminder_link = R.string.optimize_reminder_link;
    public static final int optimize_reminder_tip = R.string.optimize_reminder_tip;
    public static final int power_key_dialog_cancel = R.string.power_key_dialog_cancel;
    public static final int power_key_dialog_confirm = R.string.power_key_dialog_confirm;
    public static final int power_key_dialog_message = R.string.power_key_dialog_message;
    public static final int power_key_dialog_title = R.string.power_key_dialog_title;
    public static final int power_key_enabled_toast = R.string.power_key_enabled_toast;
    public static final int reminder_action = R.string.reminder_action;
    public static final int reminder_link = R.string.reminder_link;
    public static final int reminder_tip = R.string.reminder_tip;
    public static final int shortcutDisableText = R.string.shortcutDisableText;
    public static final int shortcutEnableText = R.string.shortcutEnableText;
    /**
     * The text ids from textCancel to textRetry are camel-case, named as in R.
     */
    public static final int textCancel = R.string.textCancel;
    public static final int textDisabled = R.string.textDisabled;
    public static final int textInstalled = R.string.textInstalled;
    public static final int textInstalling = R.string.textInstalling;
    public static final int textPaused = R.string.textPaused;
    public static final int textPending = R.string.textPending;
    public static final int textRetry = R.string.textRetry;
}
