/*
 * A single shared instance forwards each call unchanged to the same-named helper in the
 * walletresources.notification package. Callers here reach the permission dialog and the denied
 * handling without referring to that class.
 */
package com.vivo.wallet.walletresources.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class NotificationSettingsHelper {
    private static final NotificationSettingsHelper INSTANCE = new NotificationSettingsHelper();

    public static NotificationSettingsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the dialog the delegate builds; every argument is passed through in the same order.
     */
    public AlertDialog showDialog(Context context, String title, String message, String confirmText, String buttonType,
                                  Runnable onConfirm, Runnable onCancel, DialogInterface.OnDismissListener onDismiss) {
        return com.vivo.wallet.walletresources.notification.NotificationSettingsHelper.getInstance()
                .showPermissionDialog(context, title, message, confirmText, buttonType, onConfirm, onCancel, onDismiss);
    }

    public void notifyDenied() {
        com.vivo.wallet.walletresources.notification.NotificationSettingsHelper.getInstance().handlePermissionDenied();
    }
}
