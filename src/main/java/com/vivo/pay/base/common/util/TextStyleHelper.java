/*
 * Holds one shared instance that applies the medium title weight through TextStyleUtils and, after
 * a delay, moves the screen reader's focus to a view. Callers get the instance from getInstance
 * first; the other two calls act only on the views passed to them.
 */
package com.vivo.pay.base.common.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

/**
 * Applies the title text style and moves the screen reader's focus.
 */
public final class TextStyleHelper {
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile TextStyleHelper sInstance;

    private TextStyleHelper() {
    }

    public static TextStyleHelper getInstance(Context context) {
        // Checked twice: the outer check skips the lock once the instance exists, and the inner
        // one stops two threads that both passed the outer check from each building one.
        if (sInstance == null) {
            synchronized (TextStyleHelper.class) {
                if (sInstance == null) {
                    sInstance = new TextStyleHelper();
                }
            }
        }
        return sInstance;
    }

    /** Title style: medium weight. */
    public void apply(TextView textView) {
        TextStyleUtils.applyStyle(textView, TextStyleUtils.STYLE_MEDIUM);
    }

    public void applyStyle(TextView textView) {
        apply(textView);
    }

    /** After delayMs, gives the view the accessibility focus (the screen reader reads it). */
    public void scheduleFocus(final View view, long delayMs) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may have left its window during the delay; only a view still attached
                // is announced and focused.
                if (view.isAttachedToWindow()) {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    view.performAccessibilityAction(
                            android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                }
            }
        }, delayMs);
    }
}
