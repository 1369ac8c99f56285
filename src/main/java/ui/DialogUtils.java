package ui;

import android.app.Dialog;

/** Small dialog settings. */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Whether back and taps outside close the dialog. */
    public static void setCancelable(Dialog dialog, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }
}
