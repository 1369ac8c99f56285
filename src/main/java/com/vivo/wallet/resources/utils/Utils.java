package com.vivo.wallet.resources.utils;

import android.content.Context;
import android.view.View;

import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.SpUtils;

/** Small shared helpers: power-key (double-press) flags, setting-row styling, switch look. */
public class Utils {
    static final String KEY_POWER_KEY_OPENED = "com.vivo.wallet.spkey.POWER_KEY_OPENED";
    static final String KEY_POWER_KEY_ISSUE_HANDLED = "com.vivo.wallet.spkey.POWER_KEY_ISSUE_HANDLED";

    public static boolean isPowerKeyOpened() {
        return SpUtils.getBoolean(KEY_POWER_KEY_OPENED, false, true);
    }

    public static void setPowerKeyOpened(Boolean opened) {
        SpUtils.putBoolean(KEY_POWER_KEY_OPENED, Boolean.TRUE.equals(opened), true);
    }

    public static boolean isPowerKeyIssueHandled() {
        return SpUtils.getBoolean(KEY_POWER_KEY_ISSUE_HANDLED, false, true);
    }

    public static void setPowerKeyIssueHandled(boolean handled) {
        SpUtils.putBoolean(KEY_POWER_KEY_ISSUE_HANDLED, handled, true);
    }

    /** Gives a settings block the standard side padding (24 dp, 48 dp on wide windows). */
    public static void applyItemStyle(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        int side = DensityUtils.dp2px(context, DeviceUtils.isWideScreen() ? 48f : 24f);
        view.setPaddingRelative(side, view.getPaddingTop(), side, view.getPaddingBottom());
    }

    /** A disabled switch is drawn half transparent, an enabled one opaque. */
    public static void updateSwitchStyle(WalletMoveBoolButton button) {
        if (button != null) {
            button.setAlpha(button.isEnabled() ? 1f : 0.4f);
        }
    }
}
