/*
 * Drives the widget provider registered for component type "4". It paints cached data at once,
 * then asks the helper to schedule a fetch for that type. A FETCH_SUCCESS broadcast sent back with
 * the fetched result repaints every instance of this provider. Bookkeeping-change and login
 * broadcasts start a fresh refresh, helper-recognised actions are delegated with type "4", and
 * deletion and enabling are reported to the helper and lifecycle tracker.
 */
package com.vivo.wallet.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.wallet.appwidget.helper.WidgetLifecycle;
import com.vivo.wallet.appwidget.helper.WidgetUpdateHelper;
import com.vivo.wallet.appwidget.bean.WidgetDataResult;
import com.vivo.wallet.base.toast.WalletLogger;

/**
 * 按月直方图
 *
 */
public class MonthHistogramWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WalletLogger.info("MonthHistogramWidget","MonthHistogramWidget onUpdate");
        // Cached data for type "4" is drawn first. The fetch result arrives later as a separate
        // broadcast, not as a return value.
        WidgetUpdateHelper.updateWidgets(context,appWidgetManager,appWidgetIds, WidgetUpdateHelper.loadCachedData("4"),"4");
        WidgetUpdateHelper.scheduleFetch(  context, "4" );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            WalletLogger.info("MonthHistogramWidget","MonthHistogramWidget onReceive action=" + action);
            AppWidgetManager appWidgetManager;
            if  (  "com.vivo.wallet.action.BOOK_KEEP_WIDGET_DATA_FETCH_SUCCESS".equals( action )  ) {
                appWidgetManager = WidgetUpdateHelper.getAppWidgetManager(context);
                WidgetDataResult widgetData = intent.getParcelableExtra("widget_data");
                // Instances are found by this provider's own component, so widgets of other types
                // are never repainted with this data.
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MonthHistogramWidget.class));
                WidgetUpdateHelper.updateWidgets(context,appWidgetManager,widgetIds,widgetData,"4");
            } else if ( "com.vivo.wallet.action.BOOK_KEEP_INFO_UPDATE".equals( action ) || "com.vivo.wallet.action.LOGIN_OR_SECURITY_AGREE".equals(action)) {
                appWidgetManager = WidgetUpdateHelper.getAppWidgetManager(context);
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MonthHistogramWidget.class));
                // Takes the same path as a system update, so the cache is redrawn and a new fetch
                // is scheduled.
                onUpdate(context, appWidgetManager, widgetIds);
            } else if (WidgetUpdateHelper.isWidgetAction(action)) {
                WidgetUpdateHelper.handleAction(context,"4", intent, action);
            } else {
                // Anything unrecognised, including the framework's own widget broadcasts, is left
                // to the base class so the lifecycle callbacks still fire.
                super.onReceive(context, intent);
            }
        } catch (Exception e) {
            WalletLogger.error("MonthHistogramWidget", "onReceive error:", e );
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Per-instance state for the removed ids is dropped before the type-level lifecycle hears
        // that a widget of type "4" was deleted.
        WidgetUpdateHelper.onWidgetsDeleted( appWidgetIds );
        WidgetLifecycle.onWidgetDeleted("4");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetLifecycle.onWidgetEnabled("4");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
