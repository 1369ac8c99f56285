/*
 * Holds the home-page NFC banner module that Gson fills from JSON: the outer bean carries the item
 * list under "nfcBannerList" and reports a fixed cache key, and each NfcBannerInfo item adds an
 * image URL and a login status. An item's position is transient, so parsing never sets it; the
 * caller must call setPos before getExposeAppData, which copies it into the "pos" analytics field
 * together with task id, module name and skip URL.
 */
package com.vivo.wallet.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.expose.model.ExposeAppData;
import com.vivo.wallet.bean.base.BaseHomeBean;
import com.vivo.wallet.bean.base.BaseHomeEntity;

import java.util.List;

public class NfcBannerBean extends BaseHomeBean {
    /**
     * Returned by getCacheKey, so every instance of this bean shares one cache entry.
     */
    public static final String CACHE_KEY = "home_page_nfc_banner_cache_date_key";

    public static final String SHOW_SWIPE_CARD_DEFAULT_IMAGE = "show_swipe_card_default_image";
    public static final String SHOW_BUS_CARD_DEFAULT_IMAGE = "show_bus_card_default_image";
    public static final String SHOW_ACCESS_CARD_DEFAULT_IMAGE = "show_access_card_default_image";
    public static final String SHOW_DCEP_CARD_DEFAULT_IMAGE = "show_DCEP_card_default_image";
    public static final String SHOW_VIVO_PAY_CARD_DEFAULT_IMAGE = "show_vivo_pay_card_default_image";
    public static final int IS_SUBSCRIPT_CLICK_MISSING = 1;
    public static final int HAS_SUBSCRIPT = 1;//nfc功能入口上角标。
    /**
     * 卡列表
     */
    @SerializedName("nfcBannerList")
    private List<NfcBannerInfo> mNfcBannerList;

    public List<NfcBannerInfo> getNfcBannerList() {
        return mNfcBannerList;
    }

    public void setNfcBannerList(List<NfcBannerInfo> nfcBannerList) {
        this.mNfcBannerList = nfcBannerList;
    }

    @Override
    public String toString() {
        // moduleStatus comes from the base class; the list is printed through its own toString, or
        // as "null" when absent.
        return "NfcBannerBean: { moduleStatus=" + getModuleStatus() + ", nfcBannerList = " + mNfcBannerList + "}";
    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY;
    }

    public static class NfcBannerInfo extends BaseHomeEntity implements Comparable<SortKey> {
        /**
         * Transient fields are skipped by Gson, so this stays 0 after parsing until setPos assigns
         * the item's place in the banner.
         */
        private transient int mPos;//位置
        /**
         * 图片地址
         */
        @SerializedName("picUrl")
        private String mPicUrl;

        /**
         * 登录状态
         */
        @SerializedName("loginStatus")
        private int mLoginStatus;

        public int getPos() {
            return mPos;
        }

        public void setPos(int pos) {
            this.mPos = pos;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String picUrl) {
            this.mPicUrl = picUrl;
        }

        public int getLoginStatus() {
            return mLoginStatus;
        }

        public void setLoginStatus(int loginStatus) {
            this.mLoginStatus = loginStatus;
        }

        @Override
        public ExposeAppData getExposeAppData() {
            // Starts from the base class's exposure data and adds this item's fields on top of it.
            ExposeAppData data = super.getExposeAppData();
            // A missing task id is sent as an empty string; module name and skip URL are passed as
            // they are, null included.
            data.putAnalytics("task_id", getTaskId() == null ? "" : getTaskId());
            // Reads the transient position, so an item that never had setPos called reports "0".
            data.putAnalytics("pos", String.valueOf(getPos()));
            data.putAnalytics("config_sign", getModuleName());
            data.putAnalytics("url", getSkipUrl());
            data.setDebugDescribe("home nfc item");
            return data;
        }


        /**
         * Every item compares equal to any SortKey, so a stable sort leaves items in the order
         * they were parsed.
         */
        @Override
        public int compareTo(SortKey other) {
            return 0;
        }
    }
}
