package com.vivo.wallet.bean.base;

import com.google.gson.annotations.SerializedName;

/**
 * A home-page module as the server sends it: its display status, and the cache key under which
 * the last answer is kept.
 */
public class BaseHomeBean {
    /** 1 shows the module, 0 hides it. */
    @SerializedName("moduleStatus") private int moduleStatus;

    public int getModuleStatus() {
        return moduleStatus;
    }

    /** Key under which this module's data is cached; by default the class name. */
    public String getCacheKey() {
        return getClass().getName();
    }
}
