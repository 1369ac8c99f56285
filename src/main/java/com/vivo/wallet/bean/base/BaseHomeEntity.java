package com.vivo.wallet.bean.base;

import com.google.gson.annotations.SerializedName;
import com.vivo.expose.model.ExposeAppData;
import com.vivo.expose.model.ExposeItem;

/**
 * One entry of a home-page module: its task id, module name, jump link and corner mark, plus the
 * exposure data reported when it is shown.
 */
public class BaseHomeEntity extends ExposeItem {
    @SerializedName("taskId") private String taskId;
    @SerializedName("moduleName") private String moduleName;
    @SerializedName("skipUrl") private String skipUrl;
    @SerializedName("subscript") private String subscript;
    /** 1 when the entry shows a corner mark. */
    @SerializedName("subscriptStatus") private int subscriptStatus;
    /** 1 when the corner mark disappears once tapped. */
    @SerializedName("subscriptMissStatus") private int subscriptMissStatus;
    /** Time the entry was last changed on the server (ms). */
    @SerializedName("updateTime") private long updateTime;
    /** How skipUrl is opened (deep link, web page, ...). */
    @SerializedName("skipType") private int skipType;
    /** Text read out by accessibility services. */
    @SerializedName("accessibleText") private String accessibleText;

    public String getTaskId() {
        return taskId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getSubscript() {
        return subscript;
    }

    public int getSubscriptStatus() {
        return subscriptStatus;
    }

    public int getSubscriptMissStatus() {
        return subscriptMissStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getAccessibleText() {
        return accessibleText;
    }

    /** Key of the module cache the entry belongs to; by default the class name. */
    public String getCacheKey() {
        return getClass().getName();
    }

    /** Exposure data with the entry's module; subclasses add their own analytics. */
    @Override
    public ExposeAppData getExposeAppData() {
        ExposeAppData data = new ExposeAppData();
        data.putAnalytics("module", moduleName == null ? "" : moduleName);
        return data;
    }
}
