package com.vivo.pay.base.secard.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps card faces out of screenshots and the recent-apps preview: marks the window showing them
 * as secure.
 */
public final class SecureViewHelper {
    private SecureViewHelper() {
    }

    /** Marks the window of the activity behind context as secure while view shows cards. */
    public static void applySecureFlag(Context context, View view) {
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
