/*
 * Network result carrying a data object that holds a list of tool entries, each parsed by Gson
 * from the JSON names given in the SerializedName annotations. The outer class, the data object
 * and every tool entry return the same cache key constant. Each tool entry also holds a position
 * and a resource id that are not part of the JSON, and builds exposure analytics data from its
 * fields.
 */
package com.vivo.wallet.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.expose.model.ExposeAppData;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.bean.base.BaseHomeBean;
import com.vivo.wallet.bean.base.BaseHomeEntity;

import java.util.List;

public class HomeToolInfo extends NetworkResult {
    /**
     * Shared by getCacheKey of this class, ToolData and ToolInfo, so all three report one cache
     * key.
     */
    public static final String CACHE_KEY = "home_page_tool_list_cache_date_key";
    public static final String NOT_NEED_LOGIN = "0";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled from the JSON field "data"; null when that field is absent.
     */
    @SerializedName("data")
    private ToolData mData;

    public String getCacheKey() {
        return CACHE_KEY;
    }

    public ToolData getData() {
        return this.mData;
    }

    public void setData(ToolData toolData) {
        this.mData = toolData;
    }

    public static class ToolData extends BaseHomeBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Filled from "toolList"; may be null when that field is absent.
         */
        @SerializedName("toolList")
        private List<ToolInfo> mToolsListInfo;

        @Override
        public String getCacheKey() {
            return HomeToolInfo.CACHE_KEY;
        }

        /**
         * Always returns 1, whatever the tool list holds.
         */
        @Override
        public int getModuleStatus() {
            return 1;
        }

        public List<ToolInfo> getToolsListInfo() {
            return this.mToolsListInfo;
        }

        public void setToolsListInfo(List<ToolInfo> list) {
            this.mToolsListInfo = list;
        }

        public static class ToolInfo extends BaseHomeEntity {
            public static ChangeQuickRedirect changeQuickRedirect;
            @SerializedName("loginStatus")
            private String mLoginStatus;
            @SerializedName("picUrl")
            private String mPicUrl;
            /**
             * Transient, so Gson neither reads nor writes it; it stays 0 until setPos is called.
             */
            private transient int mPos;
            /**
             * Also transient, and 0 until setResourceId is called.
             */
            private transient int mResourceId;
            @SerializedName("title")
            private String mTitle;

            @Override
            public String getCacheKey() {
                return HomeToolInfo.CACHE_KEY;
            }

            @Override
            @NonNull
            public ExposeAppData getExposeAppData() {
                // A patch proxy may supply the whole result; otherwise the base exposure data is
                // extended below.
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6415, new Class[0], ExposeAppData.class);
                if (proxy.isSupported) {
                    return (ExposeAppData) proxy.result;
                }
                ExposeAppData exposeAppData = super.getExposeAppData();
                // Null strings become empty strings so every analytics key gets a value, e.g. a
                // null title gives icon_name "". The pos value is the transient position, which is
                // 0 unless set.
                exposeAppData.putAnalytics("pos", String.valueOf(getPos()));
                exposeAppData.putAnalytics("discount", getSubscript() == null ? "" : getSubscript());
                exposeAppData.putAnalytics("task_id", getTaskId() == null ? "" : getTaskId());
                exposeAppData.putAnalytics("url", getSkipUrl() == null ? "" : getSkipUrl());
                exposeAppData.putAnalytics("icon_name", getTitle() == null ? "" : getTitle());
                exposeAppData.setDebugDescribe("home top assert module");
                return exposeAppData;
            }

            public String getLoginStatus() {
                return this.mLoginStatus;
            }

            public String getPicUrl() {
                return this.mPicUrl;
            }

            public int getPos() {
                return this.mPos;
            }

            public int getResourceId() {
                return this.mResourceId;
            }

            public String getTitle() {
                return this.mTitle;
            }

            public void setLoginStatus(String str) {
                this.mLoginStatus = str;
            }

            public void setPicUrl(String str) {
                this.mPicUrl = str;
            }

            public void setPos(int i) {
                this.mPos = i;
            }

            public void setResourceId(int i) {
                this.mResourceId = i;
            }

            public void setTitle(String str) {
                this.mTitle = str;
            }

            @Override
            @NonNull
            public String toString() {
                // Same proxy check as above; the fallback string includes the transient fields,
                // which never come from JSON.
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6414, new Class[0], String.class);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                return "ToolInfo{mTitle='" + this.mTitle + "', mPicUrl='" + this.mPicUrl + "', mLoginStatus='" + this.mLoginStatus + "', mResourceId=" + this.mResourceId + ", mPos=" + this.mPos + '}';
            }
        }
    }
}
