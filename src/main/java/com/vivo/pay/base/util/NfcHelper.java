/*
 * Reads the default NFC adapter's state and, for a usable context, offers a dialog that leads to
 * the system NFC settings. A device without an adapter counts as NFC off.
 */
package com.vivo.pay.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.vivo.pay.base.common.util.LogUtil;

/**
 * NFC on/off: tells whether NFC is on, and asks the user to switch it on in the system settings.
 */
public final class NfcHelper {
    private NfcHelper() {
    }

    public static boolean isNfcOpen(Context context) {
        NfcAdapter adapter = context == null ? null : NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /** A dialog whose positive button opens the NFC settings. */
    public static void showOpenNfcDialog(final Context context) {
        // A finishing or destroyed activity cannot host a dialog, so nothing is shown. Because &&
        // binds tighter than ||, these state checks apply only when the context is an activity.
        if (context == null || context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("开启NFC")
                .setMessage("使用此功能需要开启NFC，是否前往设置开启？")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        // Starting an activity from a context that is not an activity needs a new
                        // task.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // When no screen answers the NFC settings action, the exception is only
                        // logged and the tap does nothing more.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e("NfcHelper", "no NFC settings: " + e.getMessage());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
