/*
 * Puts the payment code behind the device screen lock. startCheck hands off to the system
 * credential prompt, and its outcome reaches the activity's onActivityResult under
 * REQUEST_CONFIRM_CREDENTIAL rather than this class. When no prompt can be built, it offers a
 * dialog leading to the security settings. After that, show raises the window brightness. Each
 * step does nothing once the activity is no longer alive.
 */
package com.vivo.wallet.resources.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.vivo.wallet.base.utils.ActivityStateUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.resources.R;

/**
 * The device-security step of the payment code: {@link #startCheck()} asks the user to confirm the
 * screen lock (or to set one up first); {@link #show()} shows the code at full screen brightness.
 */
public class SecurityCheckHelper {
    /**
     * The activity must match this request code in onActivityResult to learn whether the
     * credential was confirmed.
     */
    public static final int REQUEST_CONFIRM_CREDENTIAL = 0x5EC;
    private final Activity activity;

    public SecurityCheckHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isDeviceSecure() {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as an insecure device.
        return km != null && km.isDeviceSecure();
    }

    public void startCheck() {
        if (!ActivityStateUtils.isActivityAlive(activity)) {
            return;
        }
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // createConfirmDeviceCredentialIntent returns null when no screen lock is set, which sends
        // the flow to the settings dialog below.
        Intent confirm = km == null ? null : km.createConfirmDeviceCredentialIntent(
                activity.getString(R.string.wallet_security_check_title), null);
        if (confirm != null) {
            // Returns at once; the result of the prompt arrives later through the activity.
            activity.startActivityForResult(confirm, REQUEST_CONFIRM_CREDENTIAL);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wallet_security_check_title)
                .setMessage(R.string.wallet_security_lock_required)
                .setPositiveButton(R.string.wallet_go_to_settings, (dialog, which) -> {
                    try {
                        // A missing settings page is only logged; the dialog still closes.
                        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        LogUtils.w("SecurityCheckHelper", "no security settings page", e);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void show() {
        if (!ActivityStateUtils.isActivityAlive(activity)) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // This overrides brightness for this window only; the system brightness setting is
        // untouched.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(lp);
    }
}
