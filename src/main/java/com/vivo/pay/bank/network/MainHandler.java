package com.vivo.pay.bank.network;

import android.os.Handler;
import android.os.Looper;

/** The one Handler of the main thread shared by the bank module. */
public final class MainHandler {

    private static volatile Handler handler;

    private MainHandler() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static Handler getInstance() {
        return getHandler();
    }
}
