package com.vivo.aisdk;

import android.content.Context;

import com.vivo.aisdk.awareness.AwarenessFrame;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;

/**
 * Entry of the AI SDK: {@link #init} names the awareness service (package and action) and starts
 * binding to it; {@link #useAwareness()} gives its client (null before init).
 */
public final class AISdkManager {
    private static final String TAG = "AISdkManager";
    private static volatile AwarenessFrame awareness;

    private AISdkManager() {
    }

    public static synchronized boolean init(Context context, String servicePackage, String serviceAction) {
        if (context == null) {
            LogUtils.e(TAG, "init with null context");
            return false;
        }
        if (awareness == null) {
            SdkGlobalHolder.getInstance().init(context, servicePackage);
            HttpParamsUtils.init(context);
            awareness = new AwarenessFrame(context, servicePackage, serviceAction);
            awareness.bind();
        }
        return true;
    }

    public static Object useAwareness() {
        return awareness;
    }

    public static synchronized void release() {
        if (awareness != null) {
            awareness.unbind();
            awareness.destroy();
            awareness = null;
        }
    }
}
