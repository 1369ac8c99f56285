package com.vivo.pay.base.common.dialog;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.LogUtil;

/**
 * The "please sign in" dialog: the positive button starts the system sign-in of the wallet's
 * account type, the negative one closes the dialog.
 */
public class CommonDialogBuilder {
    private Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;

    public CommonDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public CommonDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialogBuilder setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public CommonDialogBuilder setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public AlertDialog build() {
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
                    signIn();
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

    private void signIn() {
        try {
            AccountManager.get(context).addAccount(VivoNfcPayApplication.ACCOUNT_TYPE, null, null, null,
                    context instanceof Activity ? (Activity) context : null, null, null);
        } catch (Exception e) {
            LogUtil.e("CommonDialogBuilder", "sign in failed: " + e.getMessage());
        }
    }
}
