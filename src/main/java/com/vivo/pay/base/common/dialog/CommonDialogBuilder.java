package com.vivo.pay.base.common.dialog;

import android.accounts.AccountManager;
import android.app.Activity;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.LogUtil;

/**
 * The "please sign in" dialog: the positive button starts the system sign-in of the wallet's
 * account type, the negative one closes the dialog.
 */
public class CommonDialogBuilder extends PromptDialogBuilder<CommonDialogBuilder> {

    @Override
    protected void onPositive() {
        try {
            AccountManager.get(context).addAccount(VivoNfcPayApplication.ACCOUNT_TYPE, null, null, null,
                    context instanceof Activity ? (Activity) context : null, null, null);
        } catch (Exception e) {
            LogUtil.e("CommonDialogBuilder", "sign in failed: " + e.getMessage());
        }
    }
}
