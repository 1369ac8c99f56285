/*
 * Two static helpers for the upgrade flow: one checks for the system install-packages permission,
 * and a nested checker stores one skipped version code in shared preferences and compares update
 * infos against it.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.bean.AppUpdateInfo;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;

/** Upgrade helpers. */
public final class UpgradeUtils {
    private static final String KEY_IGNORED_VERSION = "vivo_upgrade_pref_ignored_version";

    private UpgradeUtils() {
    }

    /** True when the app may install packages without asking (system INSTALL_PACKAGES permission). */
    public static boolean hasSilentInstallPermission(Context context) {
        return context != null && context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The version the user chose to skip. */
    public static final class IgnoreChecker {
        private IgnoreChecker() {
        }

        /**
         * Only positive version codes can match, so the -1 default returned when nothing is stored
         * never counts as ignored.
         */
        public static boolean isIgnoredVersion(AppUpdateInfo info) {
            return info != null && info.vercode > 0
                    && PrefsManager.getInstance().getInt(KEY_IGNORED_VERSION, -1) == info.vercode;
        }

        public static void ignore(AppUpdateInfo info) {
            if (info != null) {
                // Overwrites any earlier choice, so only the most recently ignored version is
                // remembered.
                PrefsManager.getInstance().putInt(KEY_IGNORED_VERSION, info.vercode);
            }
        }
    }
}
