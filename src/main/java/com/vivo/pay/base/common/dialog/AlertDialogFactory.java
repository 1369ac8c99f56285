/*
 * Adds alias names for the base prompt builder's context, button-text and build methods, and sets
 * the positive action to opening the system wireless settings. A caller sets a context and texts,
 * then calls create() or build(). Tapping the positive button dismisses the dialog and then runs
 * onPositive().
 */
package com.vivo.pay.base.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.vivo.pay.base.common.util.LogUtil;

/**
 * The "no network" dialog: title, message, a positive button opening the system's network settings
 * and a negative button closing the dialog.
 */
public class AlertDialogFactory extends PromptDialogBuilder<AlertDialogFactory> {

    /**
     * setActivity, with, create(Context) and createBuilder all do the same thing: they only store
     * the context.
     */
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

    public AlertDialogFactory setPositiveButton(CharSequence text) {
        return setPositiveText(text);
    }

    public AlertDialogFactory setNegativeButton(CharSequence text) {
        return setNegativeText(text);
    }

    public AlertDialog create() {
        return build();
    }

    @Override
    protected void onPositive() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no settings screen answers the intent, or the context is null, the exception is
        // logged and the tap does nothing more.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("AlertDialogFactory", "no network settings: " + e.getMessage());
        }
    }
}
