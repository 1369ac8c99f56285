package com.vivo.wallet.base.toast;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Accessibility helpers: whether a screen reader is on, and the role a view announces. */
public class AccessibilityUtils {
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager am = (AccessibilityManager) VivoNfcPayApplication.getInstance()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled();
    }

    /** Makes {@code view} announce itself as {@code className} (e.g. android.widget.Button). */
    public static void setClassName(View view, final String className) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(className);
            }
        });
    }
}
