/*
 * Shows a titled alert whose single button only dismisses it. It returns null and shows nothing
 * when the activity is null or finishing, so callers must check the result before using it.
 */
package com.vivo.pay.base.core;

import android.app.Activity;
import android.app.AlertDialog;

/** Tells the user the secure element has no room for another card. */
public final class EseSpaceHelper {
    private EseSpaceHelper() {
    }

    public static AlertDialog showNotEnoughTip(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("安全芯片空间不足")
                .setMessage("请删除不常用的卡片后再试")
                .setPositiveButton("知道了", null)
                .create();
        dialog.show();
        return dialog;
    }
}
