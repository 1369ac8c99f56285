package com.cyroza.engine.core;

import android.content.Context;

import com.cyroza.engine.log.DebugLogger;

/** The scan engine: holds the application context set by {@link #init}. */
public final class Engine {
    private static final Engine INSTANCE = new Engine();
    private volatile Context context;

    private Engine() {
    }

    public static Engine getInstance() {
        return INSTANCE;
    }

    /** 0 on success, -1 for a null context. */
    public int init(Context ctx) {
        if (ctx == null) {
            return -1;
        }
        context = ctx.getApplicationContext();
        DebugLogger.d("engine initialised");
        return 0;
    }

    public Context getContext() {
        return context;
    }
}
