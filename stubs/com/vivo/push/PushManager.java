// Stand-in for the maker's push SDK entry point (com.vivo.push.PushManager). There is no push
// service on this host: the set-up calls are accepted and do nothing.
package com.vivo.push;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
    }

    public void initialize() {
    }

    public void turnOnPush() {
    }
}
