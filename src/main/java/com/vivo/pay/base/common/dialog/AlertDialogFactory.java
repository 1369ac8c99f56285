package com.vivo.pay.base.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.vivo.pay.base.common.util.LogUtil;

/**
 * The "no network" dialog: title, message, a positive button opening the system's network settings
 * and a negative button closing the dialog.
 */
public class AlertDialogFactory {
    private Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;

    public AlertDialogFactory setContext(Context context) {
        this.context = context;
        return this;
    }

    public AlertDialogFactory setActivity(Activity activity) {
        return setContext(activity);
    }

    public AlertDialogFactory with(Context context) {
        return setContext(context);
    }

    public AlertDialogFactory create(Context context) {
        return setContext(context);
    }

    public AlertDialogFactory createBuilder(Context context) {
        return setContext(context);
    }

    public AlertDialogFactory setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogFactory setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogFactory setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public AlertDialogFactory setPositiveButton(CharSequence text) {
        return setPositiveText(text);
    }

    public AlertDialogFactory setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public AlertDialogFactory setNegativeButton(CharSequence text) {
        return setNegativeText(text);
    }

    public AlertDialog create() {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (title != null) {
            b.setTitle(title);
        }
        if (message != null) {
            b.setMessage(message);
        }
        if (positiveText != null) {
            b.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openNetworkSettings();
                }
            });
        }
        if (negativeText != null) {
            b.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        return b.create();
    }

    public AlertDialog build() {
        return create();
    }

    private void openNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("AlertDialogFactory", "no network settings: " + e.getMessage());
        }
    }
}
