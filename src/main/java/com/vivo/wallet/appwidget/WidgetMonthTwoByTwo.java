/*
 * Serves the widget provider for component type "2". Each refresh draws the cached response for
 * that type and then schedules a fetch through the helper. The fetch completes asynchronously, and
 * its result is delivered back here as a FETCH_SUCCESS broadcast holding the data in
 * "widget_data", which is drawn on every placed instance. Changes to bookkeeping data or login
 * rerun the refresh. Helper-recognised widget actions are delegated with type "2", and enable and
 * delete events are forwarded to the lifecycle tracker.
 */
package com.vivo.wallet.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.wallet.appwidget.helper.WidgetLifecycle;
import com.vivo.wallet.appwidget.helper.WidgetUpdateHelper;
import com.vivo.wallet.appwidget.bean.WidgetDataResult;
import com.vivo.wallet.base.toast.WalletLogger;

/**
 * 按月消费，2*2
 *
 */
public class WidgetMonthTwoByTwo extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            WalletLogger.info("WidgetMonthTwoByTwo","onReceive action=" + action);
            AppWidgetManager appWidgetManager;
            if ("com.vivo.wallet.action.BOOK_KEEP_WIDGET_DATA_FETCH_SUCCESS".equals(action)) {
                appWidgetManager = WidgetUpdateHelper.getAppWidgetManager(context);
                // The data comes in the broadcast itself, so this branch draws it directly and
                // does not schedule another fetch.
                WidgetDataResult widgetData = intent.getParcelableExtra("widget_data");
                // Ids are resolved for this provider's component only, so other widget types keep
                // their own data.
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetMonthTwoByTwo.class));
                WidgetUpdateHelper.updateWidgets(context,appWidgetManager,widgetIds,widgetData,"2");
            } else if ("com.vivo.wallet.action.BOOK_KEEP_INFO_UPDATE".equals(action) || "com.vivo.wallet.action.LOGIN_OR_SECURITY_AGREE".equals(action)) {
                appWidgetManager = WidgetUpdateHelper.getAppWidgetManager(context);
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetMonthTwoByTwo.class));
                // Reuses onUpdate so a data or login change gets the same cached redraw followed
                // by a new fetch.
                onUpdate(context, appWidgetManager, widgetIds);
            } else if (WidgetUpdateHelper.isWidgetAction(action)) {
                // Actions the helper claims for widgets are processed under type "2" so they apply
                // to this provider's data.
                WidgetUpdateHelper.handleAction(context,"2", intent, action);
            } else {
                // Framework widget broadcasts reach the base class here, which calls the matching
                // lifecycle callbacks below.
                super.onReceive(context, intent);
            }
        } catch (Exception e) {
            // Logging instead of rethrowing keeps a failure in one branch from escaping the
            // receiver.
            WalletLogger.error("WidgetMonthTwoByTwo", "onReceive error:", e );
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager , int[] appWidgetIds) {
        WalletLogger.info("WidgetMonthTwoByTwo", "onUpdate called");
        // Drawing the cached response before the fetch is scheduled lets instances show the last
        // known values immediately.
        WidgetUpdateHelper.updateWidgets(context,appWidgetManager,appWidgetIds,WidgetUpdateHelper.loadCachedData("2"),"2");
        WidgetUpdateHelper.scheduleFetch(  context,  "2" );
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Called by the base class when the first instance of this provider appears, marking type
        // "2" as in use for the lifecycle tracker.
        WidgetLifecycle.onWidgetEnabled("2");
        WalletLogger.info("WidgetMonthTwoByTwo", "onEnabled called");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Clears helper state for the removed ids before the lifecycle tracker records a deletion
        // for type "2".
        WidgetUpdateHelper.onWidgetsDeleted( appWidgetIds );
        WidgetLifecycle.onWidgetDeleted("2");
        WalletLogger.info("WidgetMonthTwoByTwo", "onDeleted called");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WalletLogger.info("WidgetMonthTwoByTwo", "onDisabled called");
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        WalletLogger.info("WidgetMonthTwoByTwo", "onAppWidgetOptionsChanged called");
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        WalletLogger.info("WidgetMonthTwoByTwo", "onRestored called");
    }
}
