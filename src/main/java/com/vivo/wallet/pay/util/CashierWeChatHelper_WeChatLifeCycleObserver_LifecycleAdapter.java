/*
 * Routes lifecycle events to the matching WeChatLifeCycleObserver method: ON_RESUME, ON_PAUSE and
 * ON_DESTROY each call one method, and every other event does nothing.
 */
package com.vivo.wallet.pay.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CashierWeChatHelper_WeChatLifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final CashierWeChatHelper.WeChatLifeCycleObserver observer;

    CashierWeChatHelper_WeChatLifeCycleObserver_LifecycleAdapter(CashierWeChatHelper.WeChatLifeCycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer declares no handler for any-event dispatch, so such calls are ignored
        // outright.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, the method runs only if the logger approves the call;
            // without a logger it always runs.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                observer.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                observer.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                observer.onDestroy();
            }
            return;
        }
    }
}
