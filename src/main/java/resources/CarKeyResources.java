/*
 * Gathers the car-key module's string resource ids for the issue and tips dialogs, so dialog code
 * uses these stable names instead of the module's R fields.
 */
package resources;

import com.vivo.pay.carkey.R;

/** Strings of the car-key (digital key) issue prompt. */
public final class CarKeyResources {

    private CarKeyResources() {
    }

    public static final int issueDialogTitle = R.string.carkey_issue_dialog_title;
    public static final int issueDialogMessage = R.string.carkey_issue_dialog_message;
    public static final int issueDialogConfirm = R.string.carkey_issue_dialog_confirm;
    public static final int cancelText = R.string.carkey_cancel_text;
    /**
     * vehicleBrandName points at one fixed brand-specific string resource; it is not a value
     * chosen per vehicle.
     */
    public static final int vehicleBrandName = R.string.carkey_vehicle_brand_exeed;
    public static final int tipsDialogTitle = R.string.carkey_tips_dialog_title;
    public static final int tipsDialogMessage = R.string.carkey_tips_dialog_message;
    public static final int tipsDialogOption = R.string.carkey_tips_dialog_option;
}
