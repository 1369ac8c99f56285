/*
 * Models a red-envelope-rain configuration read from JSON through Gson: a config sign and option
 * value, plus lists of entrance and dialog entries. The single-item getters read only the first
 * entry of each list. They never return null and fall back to a fresh blank entry instead.
 * DialogInfo also holds three fields without @SerializedName, and the class declares label and
 * type constants.
 */
package com.vivo.wallet.bean.redenveloperain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RedBagRainConfig implements Serializable {

    public static final String REQUEST_SOURCE_HOME_PAGE_TOP_ENTRANCE = "req_source_home_page_top_entrance";

    public static final String REPORT_POP_NAME_START = "开始";
    public static final String REPORT_POP_NAME_SUBSCRIBE = "预约";
    public static final String REPORT_BUTTON_NAME_RULE = "活动规则";

    public static final int RED_ENVELOPE_DIALOG_TYPE_SUBSCRIBE = 1;
    public static final int RED_ENVELOPE_DIALOG_TYPE_JUMP = 2;

    /**
     * The JSON key is configSignOption, not configType, so renaming the field keeps parsing
     * working but changing the annotation breaks it.
     */
    @SerializedName("configSignOption")
    private int mConfigType;
    @SerializedName("configSign")
    private String mConfigSign;
    /**
     * Kept as a list to match the JSON array; getEntranceInfo exposes only element 0.
     */
    @SerializedName("entranceInfo")
    private List<EntranceInfo> mEntranceInfoList;
    @SerializedName("dialogInfo")
    private List<DialogInfo> mDialogInfoList;


    public int getConfigType() {
        return mConfigType;
    }

    public void setConfigType(int configType) {
        mConfigType = configType;
    }

    /**
     * Returns element 0 when the list has entries, otherwise a new EntranceInfo whose strings are
     * null, skip type 0 and isGreen false. For example, a three-entry list yields its first entry,
     * and a null or empty list yields the blank object. The blank object is not stored, so setters
     * called on it are lost and each call returns a different instance.
     */
    public EntranceInfo getEntranceInfo(){
        if (mEntranceInfoList != null && !mEntranceInfoList.isEmpty()) {
            return mEntranceInfoList.get(0);
        } else {
            return new EntranceInfo();
        }
    }

    /**
     * Replaces the whole list; passing null or an empty list makes getEntranceInfo fall back to a
     * blank entry.
     */
    public void setEntranceInfo(List<EntranceInfo> entranceInfoList) {
        mEntranceInfoList = entranceInfoList;
    }

    /**
     * Same first-element-or-blank rule as getEntranceInfo; the blank DialogInfo has null text,
     * actSkipType 0 and actSkipIsGreen false.
     */
    public DialogInfo getDialogInfo(){
        if (mDialogInfoList != null && !mDialogInfoList.isEmpty()) {
            return mDialogInfoList.get(0);
        } else {
            return new DialogInfo();
        }
    }

    public void setDialogInfo(List<DialogInfo> dialogInfoList) {
        mDialogInfoList = dialogInfoList;
    }

    public String getConfigSign() {
        return mConfigSign;
    }

    public void setConfigSign(String configSign) {
        mConfigSign = configSign;
    }

    /**
     * Static nested, so it serializes and deserializes without an enclosing RedBagRainConfig
     * instance, and Gson can create it alone through the no-arg constructor.
     */
    public static class EntranceInfo implements Serializable {

        @SerializedName("entrancePicUrl")
        private String mEntrancePicUrl;
        @SerializedName("entranceSkipUrl")
        private String mSkipUrl;
        @SerializedName("entranceSkipType")
        private int mSkipType;
        /**
         * A missing isGreen key leaves this false.
         */
        @SerializedName("isGreen")
        private boolean mIsGreen;
        @SerializedName("entranceAccessibleText")
        private String mEntranceAccessibleText;

        public String getEntrancePicUrl() {
            return mEntrancePicUrl;
        }

        public void setEntrancePicUrl(String entrancePicUrl) {
            mEntrancePicUrl = entrancePicUrl;
        }

        public String getSkipUrl() {
            return mSkipUrl;
        }

        public void setSkipUrl(String skipUrl) {
            mSkipUrl = skipUrl;
        }

        public int getSkipType() {
            return mSkipType;
        }

        public void setSkipType(int skipType) {
            mSkipType = skipType;
        }

        public boolean isGreen() {
            return mIsGreen;
        }

        public void setIsGreen(boolean isGreen) {
            mIsGreen = isGreen;
        }

        public String getEntranceAccessibleText() {
            return mEntranceAccessibleText;
        }

        public void setEntranceAccessibleText(String entranceAccessibleText) {
            mEntranceAccessibleText = entranceAccessibleText;
        }
    }

    /**
     * Static nested like EntranceInfo, so it can be serialized on its own.
     */
    public static class DialogInfo implements Serializable {

        @SerializedName("picUrl")
        private String mPicUrl;
        @SerializedName("posButtonText")
        private String mPosButtonText;
        @SerializedName("rulesSkipUrl")
        private String mRulesSkipUrl;
        @SerializedName("actSkipUrl")
        private String mActSkipUrl;
        @SerializedName("actSkipType")
        private int mActSkipType;
        @SerializedName("actSkipIsGreen")
        private boolean mActSkipIsGreen;
        @SerializedName("contentAccessibleText")
        private String mContentAccessibleText;
        @SerializedName("buttonAccessibleText")
        private String mButtonAccessibleText;

        private String mConfigSign;

        private String mPopName;
        private String mReportButtonName;

        public String getReportButtonName() {
            return mReportButtonName;
        }

        public void setReportButtonName(String reportButtonName) {
            mReportButtonName = reportButtonName;
        }

        public String getPopName() {
            return mPopName;
        }

        public void setPopName(String popName) {
            mPopName = popName;
        }

        public String getConfigSign() {
            return mConfigSign;
        }

        public void setConfigSign(String configSign) {
            mConfigSign = configSign;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String picUrl) {
            mPicUrl = picUrl;
        }

        public String getPosButtonText() {
            return mPosButtonText;
        }

        public void setPosButtonText(String posButtonText) {
            mPosButtonText = posButtonText;
        }

        public String getRulesSkipUrl() {
            return mRulesSkipUrl;
        }

        public void setRulesSkipUrl(String rulesSkipUrl) {
            mRulesSkipUrl = rulesSkipUrl;
        }

        public String getActSkipUrl() {
            return mActSkipUrl;
        }

        public void setActSkipUrl(String actSkipUrl) {
            mActSkipUrl = actSkipUrl;
        }

        public int getActSkipType() {
            return mActSkipType;
        }

        public void setActSkipType(int actSkipType) {
            mActSkipType = actSkipType;
        }

        /**
         * Uses the get prefix for a boolean, unlike EntranceInfo.isGreen, so the two classes
         * expose booleans in different accessor styles.
         */
        public boolean getActSkipIsGreen() {
            return mActSkipIsGreen;
        }

        public void setActSkipIsGreen(boolean actSkipIsGreen) {
            mActSkipIsGreen = actSkipIsGreen;
        }

        public String getContentAccessibleText() {
            return mContentAccessibleText;
        }

        public void setContentAccessibleText(String contentAccessibleText) {
            mContentAccessibleText = contentAccessibleText;
        }

        public String getButtonAccessibleText() {
            return mButtonAccessibleText;
        }

        public void setButtonAccessibleText(String buttonAccessibleText) {
            mButtonAccessibleText = buttonAccessibleText;
        }
    }
}
