/*
 * Hands out one shared UiAdtLoader through a lazily loaded holder class; the init and setCallBack
 * methods keep no state, so getCallBack returns null whatever was passed earlier.
 */
package com.vivo.space.uiadt;

import android.app.Application;
import android.os.Bundle;

public class UiAdtLoader {

    /**
     * The JVM initializes this holder only when INSTANCE is first read, which gives lazy,
     * thread-safe creation without explicit locking.
     */
    public static class LoadResourceUtilHolder {
        private static final UiAdtLoader INSTANCE = new UiAdtLoader();

        private LoadResourceUtilHolder() {
        }
    }

    public static UiAdtLoader getInstance() {
        return LoadResourceUtilHolder.INSTANCE;
    }

    public void init(Application application, CallBack callBack) {
    }
    public void init(Application application) {
    }

    public void setCallBack(CallBack callBack) {
    }

    public CallBack getCallBack() {
        return null;
    }

    public interface CallBack {
        void onCallBack(String url,  String md5,Bundle bundle);
    }
}
