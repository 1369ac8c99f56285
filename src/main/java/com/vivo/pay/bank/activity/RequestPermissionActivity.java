/*
 * Shows a non-cancelable dialog asking the user to grant one of two permissions, chosen by the
 * integer extra EXTRA_REQUEST_KEY: 1 for the app's settings page, 2 for the overlay permission.
 * The positive button opens the matching system settings screen and the negative button only
 * closes the dialog. Both paths dismiss the dialog, and onDismiss finishes the activity, so the
 * activity always ends once the dialog goes away.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.common.os.DialogUtils;
import com.vivo.pay.base.common.util.LogUtil;

public class RequestPermissionActivity extends Activity implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    private int requestType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("ReqPermissionAct","onCreate");
        Intent intent = getIntent();
        if(intent==null){
            finish();
            return;
        }
        // 0 is both the default for a missing extra and an unsupported value, so the screen closes
        // without showing anything.
        requestType = intent.getIntExtra("EXTRA_REQUEST_KEY", 0);
        if(requestType==0){
            finish();
            return;
        }
        displayPermissionDialog();
    }

    private void displayPermissionDialog() {
        // The dialog is built only once; if this runs again, the existing instance is shown again.
        if (dialog == null) {
            com.torviria.widget.dialog.VDialogBuilder builder = new com.torviria.widget.dialog.VDialogBuilder(this, -2);
            int stringRes;
            switch (requestType) {
                case 1:
                    stringRes = BankResources.StringRes.app_permission_message;
                    break;
                case 2:
                    stringRes = BankResources.StringRes.overlay_permission_message;
                    break;
                // Any type other than 1 or 2 finishes the activity before a dialog is created.
                default:
                    finish();
                    return;
            }
            dialog = builder.setTitle(BankResources.StringRes.permission_title)
                    .setMessage(stringRes)
                    .setPositiveButton(BankResources.StringRes.permission_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPermissionSettings();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.permission_negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeDialog();
                        }
                    })
                    .setOnDismissListener(this)
                    .create();
        }
        // Show comes first, then DialogUtils.setCancelable is applied to the dialog that is now
        // showing.
        if (dialog != null) {
            dialog.show();
            DialogUtils.setCancelable(dialog, false);
        }
    }
    /**
     * Both settings screens are opened for this app's own package through a "package:" URI. Type 2
     * uses startActivityForResult with request code 2. Dismissing afterwards triggers onDismiss,
     * which finishes this activity.
     */
    private void openPermissionSettings() {
        switch (requestType) {
            case 1: {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2);
                break;
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
