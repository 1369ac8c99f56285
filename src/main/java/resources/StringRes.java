/*
 * Collects the mifare module's string resource ids for the card list and its dialogs. Most
 * constant names match their resource names, but the two deletion-dialog constants drop or change
 * the resource prefix.
 */
package resources;

import com.vivo.pay.mifare.R;

/** Strings of the door-card detail screen. */
public final class StringRes {

    private StringRes() {
    }

    public static final int add_mifare_card = R.string.add_mifare_card;
    public static final int cancel = R.string.cancel;
    public static final int delete_card_confirm = R.string.delete_card_confirm;
    /**
     * These names differ from their resources, mifare_delete_card_dialog_message and
     * mifare_delete_title, so trace the text by the R field, not the constant name.
     */
    public static final int delete_card_dialog_message = R.string.mifare_delete_card_dialog_message;
    public static final int delete_card_dialog_title = R.string.mifare_delete_title;
    public static final int encrypted_reminder_click = R.string.encrypted_reminder_click;
    public static final int i_know = R.string.i_know;
    public static final int mifare_card_detail_title = R.string.mifare_card_detail_title;
    /**
     * The info tips and the optimise tips each pair a body string with a separate link string.
     */
    public static final int mifare_info_tips = R.string.mifare_info_tips;
    public static final int mifare_info_tips_link = R.string.mifare_info_tips_link;
    public static final int mifare_max_card_tips = R.string.mifare_max_card_tips;
    public static final int mifare_optimize_tips = R.string.mifare_optimize_tips;
    public static final int mifare_optimize_tips_link = R.string.mifare_optimize_tips_link;
    /**
     * The power-key dialog strings are title, message, confirm and cancel, plus the success
     * message.
     */
    public static final int power_key_dialog_cancel = R.string.power_key_dialog_cancel;
    public static final int power_key_dialog_confirm = R.string.power_key_dialog_confirm;
    public static final int power_key_dialog_message = R.string.power_key_dialog_message;
    public static final int power_key_dialog_title = R.string.power_key_dialog_title;
    public static final int power_key_set_success = R.string.power_key_set_success;
    public static final int vehicleCardName = R.string.vehicleCardName;
}
