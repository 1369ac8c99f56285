/*
 * Tells whether a screen reader is running by asking the application's AccessibilityManager.
 */
package com.vivo.wallet.base.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.vivo.pay.base.VivoNfcPayApplication;

public class TalkbackUtils {
    /** Whether a screen reader (touch exploration) is on. */
    public static boolean isTalkbackOpen() {
        AccessibilityManager am = (AccessibilityManager) VivoNfcPayApplication.getInstance()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility on but touch exploration off counts as false, and so does a missing
        // service.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }
}
