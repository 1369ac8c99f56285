package com.vivo.pay.base.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Dialogs of the card flows. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** Tells the user the flow cannot go on; confirming runs onConfirm. */
    public static AlertDialog showFinishDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("当前无法继续操作，请稍后再试")
                .setCancelable(false)
                .setPositiveButton("确定", onConfirm)
                .create();
        dialog.show();
        return dialog;
    }
}
