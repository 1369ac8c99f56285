/*
 * Fetches bookkeeping widget data for one component type on a background worker and pushes it to
 * the matching widget provider. Callers enqueue an intent carrying "component_type". A result
 * counts as valid only with code "0" and non-null data. It is then serialized to JSON and compared
 * with the response cached for that type. Only a changed response is broadcast to the one provider
 * class for that type, as FETCH_SUCCESS with the result as the "widget_data" extra, and it then
 * replaces the cached copy.
 */
package com.vivo.wallet.appwidget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.appwidget.helper.WidgetUpdateHelper;
import com.vivo.wallet.appwidget.helper.WidgetUrls;
import com.vivo.wallet.appwidget.bean.WidgetDataResult;
import com.vivo.wallet.base.toast.WalletLogger;
import com.vivo.wallet.base.account.util.AccountHelper;
import com.vivo.wallet.base.network.request.HttpRequestBuilder;

/** 调用接口刷新桌面插件数据*/
public class WidgetJobIntentService extends JobIntentService {
    public static void enqueue(Context context, Intent work) {
        // The base service requires every enqueue for this service class to use the same job id,
        // so it is fixed at 1000.
        enqueueWork(context, WidgetJobIntentService.class, 1000, work);
    }

    /**
     * Runs on the worker thread, so the blocking request inside the fetch does not touch the main
     * thread.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            String componentType = intent.getStringExtra("component_type");
            fetchWidgetDataFromNet(componentType);
        } catch (Exception e) {
            WalletLogger.info("WidgetJobIntentService", "onHandleIntent error:" + e);
        }
    }

    private void fetchWidgetDataFromNet(String componentType) {
        try {
            // The request executes synchronously, with the signed-in user's id and the component
            // type sent as parameters.
            WidgetDataResult bookKeepInfoApiMsg = (WidgetDataResult) HttpRequestBuilder.create(WidgetDataResult.class)
                    .setUrl(WidgetUrls.Api.BOOK_KEEP_DATA)
                    .addParam("uid", AccountHelper.getUserId(BaseLib.getContext()))
                    .addParam("componentType", componentType).setTag("WidgetJobIntentService").build().execute();
            // A null result, a code other than "0" or missing data all go to the else branch,
            // which only logs.
            if (bookKeepInfoApiMsg != null && "0".equals(bookKeepInfoApiMsg.getCode()) && bookKeepInfoApiMsg.getData() != null) {
                // 从本地缓存读取上次请求的网络数据
                Gson gson = new Gson();
                String cachedResponse = WidgetUpdateHelper.getCachedResponse( componentType );
                // 本次请求的网络数据
                String widgetDataResult = gson.toJson(bookKeepInfoApiMsg);
                // Comparing the JSON text means an identical response triggers no broadcast and no
                // widget redraw.
                if (!TextUtils.equals(cachedResponse, widgetDataResult)) {
                    WalletLogger.info("WidgetJobIntentService", "getWidgetDataFromNet cache and response not equal" );
                    sendUpdateBroadcast(componentType,bookKeepInfoApiMsg);
                    // The cache is written only after the broadcast, so if broadcasting throws,
                    // the old cache stays and the next fetch sends the data again.
                    WidgetUpdateHelper.cacheResponse(componentType, widgetDataResult);
                }
            } else {
                String message = bookKeepInfoApiMsg != null ? bookKeepInfoApiMsg.getMessage() : "";
                String code = bookKeepInfoApiMsg != null ? bookKeepInfoApiMsg.getCode() : "";
                WalletLogger.info("WidgetJobIntentService", "queryBookKeepInfo msg=" + message + ", code=" + code);
            }
        } catch (Exception e) {
            // Cancels any request still tagged for this service so a failed fetch leaves nothing
            // pending.
            HttpRequestBuilder.cancelByTag("WidgetJobIntentService");
            WalletLogger.warn("WidgetJobIntentService", "getWidgetDataFromNet error:", e);
        }
    }

    /**
     * Sends the fetched result to the provider that owns the given component type, and sends
     * nothing when there is no data.
     */
    private void sendUpdateBroadcast(String componentType, WidgetDataResult widgetDataResult) {
        if (widgetDataResult == null || widgetDataResult.getData() == null) {
            WalletLogger.info("WidgetJobIntentService", "sendUpdateBroadcast invalid params");
            return;
        }
        WalletLogger.info("WidgetJobIntentService", "sendUpdateBroadcast componentType=" + componentType);
        Intent intent = null;
        // Example: type "3" targets DayHistogramWidget and type "4" targets MonthHistogramWidget.
        // Any other value, including null, matches no branch.
        if ("1".equals(componentType)) {
            intent = new Intent(this, WidgetDayTwoByTwo.class);
        } else if ("2".equals(componentType)) {
            intent = new Intent(this, WidgetMonthTwoByTwo.class);
        } else if ("3".equals(componentType)) {
            intent = new Intent(this, DayHistogramWidget.class);
        } else if ("4".equals(componentType)) {
            intent = new Intent(this, MonthHistogramWidget.class);
        }

        // An explicit component intent reaches only that provider, whose onReceive handles
        // FETCH_SUCCESS.
        if (intent != null) {
            intent.setAction("com.vivo.wallet.action.BOOK_KEEP_WIDGET_DATA_FETCH_SUCCESS");
            intent.putExtra("widget_data", widgetDataResult);
            sendBroadcast(intent);
        }
    }
}
