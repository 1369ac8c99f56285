/*
 * Builds an AlertDialog lazily from the text set on it and forwards button clicks to
 * CardDialogBuilder.Listener. The setters only count before the first show, because show builds
 * the dialog once and then reuses it. Only the cancel setting is applied again on every show.
 */
package com.vivo.pay.base.common.carddialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button card dialog: title, message, positive and negative buttons reported to the
 * builder's listener.
 */
public class CardDialog {
    private final Context context;
    private final CardDialogBuilder.Listener listener;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private AlertDialog dialog;
    private boolean cancelable = true;

    CardDialog(Context context, CardDialogBuilder.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitle(String title) {
        // An empty title is stored as null, so the dialog shows no title area at all.
        this.title = TextUtils.isEmpty(title) ? null : title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveButton(String text) {
        this.positiveText = text;
    }

    public void setNegativeButton(String text) {
        this.negativeText = text;
    }

    public void show() {
        if (dialog == null) {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            if (title != null) {
                b.setTitle(title);
            }
            b.setMessage(message);
            // A button appears only when its text was set; a null text leaves it out.
            if (positiveText != null) {
                b.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog is closed before the listener runs, so the listener may open
                        // another dialog straight away.
                        d.dismiss();
                        if (listener != null) {
                            listener.onPositiveClick();
                        }
                    }
                });
            }
            if (negativeText != null) {
                b.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onNegativeClick();
                        }
                    }
                });
            }
            // Built once, so later calls to setTitle, setMessage or the button setters do not
            // change this dialog.
            dialog = b.create();
        }
        // Applied on each show, so a disableCancel made before the first show still holds.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /** Back and taps outside no longer close the dialog; only its buttons do. */
    public void disableCancel() {
        cancelable = false;
        // If the dialog already exists the change takes effect at once; otherwise show applies it.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
