package com.vivo.wallet.walletresources.notification;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.utils.ActivityStateUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;

/**
 * The dialogs that ask the user to allow the wallet's notifications, and the record of refusals
 * (how often and when the user last refused).
 */
public class NotificationSettingsHelper {
    static final String KEY_DENIED_COUNT = "com.vivo.wallet.spkey.NOTIFICATION_DENIED_COUNT";
    static final String KEY_DENIED_TIME = "com.vivo.wallet.spkey.NOTIFICATION_DENIED_TIME";
    /** Button type with a confirm and a cancel button; any other type shows the confirm button only. */
    public static final String BUTTON_TYPE_TWO = "2";

    private static final NotificationSettingsHelper INSTANCE = new NotificationSettingsHelper();

    public static NotificationSettingsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the permission dialog: {@code onConfirm} runs on the confirm button, {@code onCancel} on
     * the cancel button (button type "2"), {@code onDismiss} whenever the dialog closes.
     */
    public AlertDialog showPermissionDialog(Context context, String title, String message, String confirmText,
                                            String buttonType, final Runnable onConfirm, final Runnable onCancel,
                                            DialogInterface.OnDismissListener onDismiss) {
        if (!ActivityStateUtils.isActivityAlive(context)) {
            LogUtils.w("NotificationSettingsHelper", "no live page for the permission dialog");
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                });
        if (BUTTON_TYPE_TWO.equals(buttonType)) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (onCancel != null) {
                    onCancel.run();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    /** The user refused the notification permission: counted, time kept, and reported. */
    public void handlePermissionDenied() {
        SpUtils.putInt(KEY_DENIED_COUNT, getDeniedCount() + 1, false);
        SpUtils.putLong(KEY_DENIED_TIME, System.currentTimeMillis(), false);
        DataReporter.report("notification_permission_denied", DataReporter.TYPE_CLICK);
    }

    public int getDeniedCount() {
        return SpUtils.getInt(KEY_DENIED_COUNT, 0, false);
    }

    public long getLastDeniedTime() {
        return SpUtils.getLong(KEY_DENIED_TIME, 0L, false);
    }
}
