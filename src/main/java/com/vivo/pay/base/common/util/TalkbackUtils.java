package com.vivo.pay.base.common.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

/**
 * TalkBack (screen reader) helpers.
 */
public final class TalkbackUtils {
    private TalkbackUtils() {
    }

    /** A screen reader (touch exploration) is on. */
    public static boolean isTalkbackEnabled() {
        Context c = Contexts.app();
        if (c == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) c.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static boolean isTalkbackOpen() {
        return isTalkbackEnabled();
    }

    /** Lets the screen reader announce the view, or skips it. */
    public static void setTalkbackEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setImportantForAccessibility(enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * The screen reader reads the list's items one by one without announcing "list, n items".
     */
    public static void hideCollectionInfo(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
            }
        });
    }

    public static void setupTalkback(RecyclerView recyclerView) {
        setupFocus(recyclerView);
    }

    public static void setupAccessibility(RecyclerView recyclerView) {
        hideCollectionInfo(recyclerView);
    }

    /** The list itself takes no focus; its items do. */
    public static void setupFocus(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setFocusable(false);
        recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }
}
