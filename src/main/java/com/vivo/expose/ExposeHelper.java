package com.vivo.expose;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.expose.model.ExposeAppData;
import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;
import com.vivo.expose.view.ExposeHolder;

/**
 * Exposure tracking: an item bound to an {@link ExposeHolder} view is reported once when at least
 * half of that view is on screen (checked at binding and whenever a list comes to rest), and
 * becomes reportable again when its view is detached. Reports go to the {@link Reporter}.
 */
public final class ExposeHelper {
    private static final String TAG = "ExposeHelper";

    /** Receives exposure reports. */
    public interface Reporter {
        void onExpose(ReportType reportType, ExposeItem item, ExposeAppData data);
    }

    private static volatile Reporter reporter;

    private ExposeHelper() {
    }

    public static void setReporter(Reporter r) {
        reporter = r;
    }

    /** Prepares items for binding: a null array becomes empty and each item is reportable again. */
    public static ExposeItem[] bind(ExposeItem[] items) {
        if (items == null) {
            return new ExposeItem[0];
        }
        for (ExposeItem item : items) {
            if (item != null) {
                item.setExposed(false);
            }
        }
        return items;
    }

    /** A list came to rest: checks every exposable view in it. */
    public static void onScrollIdle(ViewGroup list) {
        if (list != null) {
            walk(list);
        }
    }

    private static void walk(View view) {
        if (view instanceof ExposeHolder) {
            checkExpose(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i));
            }
        }
    }

    /** A view left the screen: its items (and those of exposable views inside it) may be reported again. */
    public static void onViewDetached(View view) {
        if (view instanceof ExposeHolder) {
            bind(((ExposeHolder) view).getItemsToDoExpose());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                onViewDetached(group.getChildAt(i));
            }
        }
    }

    /** Reports the view's items not reported yet when at least half of the view shows. */
    public static void checkExpose(View view) {
        if (!(view instanceof ExposeHolder) || !isHalfVisible(view)) {
            return;
        }
        ExposeHolder holder = (ExposeHolder) view;
        ExposeItem[] items = holder.getItemsToDoExpose();
        if (items == null) {
            return;
        }
        for (ExposeItem item : items) {
            if (item == null || item.isExposed()) {
                continue;
            }
            item.setExposed(true);
            ExposeAppData data = item.getExposeAppData();
            Log.d(TAG, "expose " + holder.getReportType() + " " + data);
            Reporter r = reporter;
            if (r != null) {
                r.onExpose(holder.getReportType(), item, data);
            }
        }
    }

    private static boolean isHalfVisible(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long shown = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return shown * 2 >= total;
    }
}
