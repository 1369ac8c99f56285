package com.vivo.pay.bank.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.R;

/**
 * Asks to clean up the bank card data after a device change. Status 0: first request (the
 * positive button is type 0, clean up once the UnionPay TSM app is there); status 1: the last
 * clean-up failed (type 1, clean up again). "Contact customer service" is type 2. The negative
 * button reports the status as its type.
 */
public class CleanupDialog {

    /** Button clicks with the action type. */
    public abstract static class ButtonListener {
        public abstract void onPositiveClick(Context context, int type);

        public abstract void onNegativeClick(Context context, int type);
    }

    private FragmentActivity activity;
    private ButtonListener listener;
    private AlertDialog dialog;
    private int status;

    public CleanupDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setClickListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the dialog in the status and shows it: the screen calls this (through the observer's
     * hideDialog) when a pending clean-up stops binding, and the observer when a clean-up failed.
     */
    public void setStatus(int status) {
        if (this.status != status && dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        this.status = status;
        show();
    }

    public int getStatus() {
        return status;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog == null) {
            final Context context = activity;
            final int positiveType = status == 1 ? 1 : 0;
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.bank_cleanup_dialog_title)
                    .setMessage(status == 1 ? R.string.bank_cleanup_dialog_failed : R.string.bank_cleanup_dialog_message)
                    .setPositiveButton(status == 1 ? R.string.bank_cleanup_dialog_retry : R.string.bank_cleanup_dialog_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    if (listener != null) {
                                        listener.onPositiveClick(context, positiveType);
                                    }
                                }
                            })
                    .setNeutralButton(R.string.bank_cleanup_dialog_service, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onPositiveClick(context, 2);
                            }
                        }
                    })
                    .setNegativeButton(R.string.bank_cleanup_dialog_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onNegativeClick(context, status);
                            }
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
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

    public void release() {
        dismiss();
        dialog = null;
        listener = null;
        activity = null;
    }
}
