/*
 * Wraps one AlertDialog that is built once in the constructor. The confirm button calls whatever
 * listener is set at click time, and cancel only closes the dialog. show and dismiss check
 * isShowing, so repeated calls do nothing.
 */
package com.vivo.wallet.bookkeep.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.vivo.wallet.bookkeep.R;

/** Asks the user, after turning on automatic bookkeeping, to allow bill notifications. */
public class AutoAccountDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final AlertDialog dialog;
    private OnConfirmListener onConfirmListener;

    public AutoAccountDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.bookkeep_auto_account_dialog_title)
                .setMessage(R.string.bookkeep_auto_account_dialog_message)
                .setPositiveButton(R.string.bookkeep_auto_account_dialog_confirm, (d, which) -> {
                    // The listener is read when the button is clicked, so it may be set after
                    // construction; if it is null, confirm just closes the dialog.
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
