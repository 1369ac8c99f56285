/*
 * Maps the JSON payload for the red packet pop-up onto objects: the outer bean holds a cmsResource
 * object, which holds lists of entrance and dialog entries plus a config sign and config option,
 * all filled by Gson from the annotated keys. Callers read one entry of each kind through
 * getEntranceInfo and getDialogInfo. These take the first list element or fall back to a blank
 * object, so they return null only if a patch supplies it. DialogInfo also has three fields
 * without @SerializedName (config sign, report button name, pop name), which are set through their
 * setters.
 */
package com.vivo.wallet.bean.redenveloperain;

import com.google.gson.annotations.SerializedName;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.bean.base.BaseHomeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 红包pop弹窗信息
 */
public class RedPacketPopUp extends BaseHomeBean {
    /** 弹窗类型*/
    public static final int RED_ENVELOPE_DIALOG_TYPE_SUBSCRIBE = 1;
    /**
     * Dialog type codes. The value 1 above marks a subscribe dialog and 2 marks a jump dialog.
     */
    public static final int RED_ENVELOPE_DIALOG_TYPE_JUMP = 2;
    public static final String REQUEST_SOURCE_HOME_PAGE_TOP_ENTRANCE = "req_source_home_page_top_entrance";

    /** 上报数据*/
    public static final String REPORT_BUTTON_NAME_RULE = "活动规则";
    /**
     * Report labels kept as plain strings beside the rules-button label above. DialogInfo stores a
     * report button name and a pop name as strings of this kind.
     */
    public static final String REPORT_POP_NAME_SUBSCRIBE = "预约";
    public static final String REPORT_POP_NAME_START = "开始";

    /**
     * Static hook passed to PatchProxy. Each nested class declares its own, so every proxied
     * method checks the field of its own class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays null when the JSON has no cmsResource key, so callers of getCmsResource must check for
     * null.
     */
    @SerializedName("cmsResource")
    private RedPacketBean mCmsResource;


    public RedPacketBean getCmsResource() {
        return mCmsResource;
    }

    public void setCmsResource(RedPacketBean cmsResource) {
        mCmsResource = cmsResource;
    }

    /**
     * Implements Serializable so the bean can go through Java serialization whole. EntranceInfo
     * and DialogInfo are Serializable too, so the stored list elements can be written along with
     * it.
     */
    public static class RedPacketBean implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("entranceInfoList")
        private List<RedPacketPopUp.RedPacketBean.EntranceInfo> mEntranceInfoList;
        @SerializedName("dialogInfoList")
        private List<RedPacketPopUp.RedPacketBean.DialogInfo> mDialogInfoList;
        @SerializedName("configSign")
        private String mConfigSign;
        /**
         * The JSON key is configSignOption, but the field and its accessors use the name
         * ConfigType.
         */
        @SerializedName("configSignOption")
        private int mConfigType;


        public String getConfigSign() {
            return mConfigSign;
        }

        public int getConfigType() {
            return mConfigType;
        }

        /**
         * Reads only the head of the list. For a list [a, b] it returns a. For a null or empty
         * list it returns a new DialogInfo whose strings are null and ints are 0. That fallback is
         * a fresh object on every call, so values set on it are lost on the next call.
         */
        public RedPacketPopUp.RedPacketBean.DialogInfo getDialogInfo() {
            // If PatchProxy reports the call as supported, the patch's result is returned and the
            // body below does not run.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6481,
                    new Class[0], DialogInfo.class);
            if (result.isSupported) {
                return (DialogInfo) result.result;
            }
            if (mDialogInfoList == null || mDialogInfoList.isEmpty()) {
                return new RedPacketPopUp.RedPacketBean.DialogInfo();
            } else {
                return mDialogInfoList.get(0);
            }
        }

        /**
         * Same first-or-blank rule as getDialogInfo, applied to the entrance list. A missing list
         * yields a new EntranceInfo with null strings and a skip type of 0.
         */
        public RedPacketPopUp.RedPacketBean.EntranceInfo getEntranceInfo() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6480,
                    new Class[0], EntranceInfo.class);
            if (result.isSupported) {
                return (EntranceInfo) result.result;
            }
            if (mEntranceInfoList == null || mEntranceInfoList.isEmpty()) {
                return new RedPacketPopUp.RedPacketBean.EntranceInfo();
            } else {
                return mEntranceInfoList.get(0);
            }
        }

        public void setConfigSign(String configSign) {
            mConfigSign = configSign;
        }

        public void setConfigType(int configType) {
            mConfigType = configType;
        }

        /**
         * Takes and stores the whole list as given, while the getter of the same base name returns
         * only its first element.
         */
        public void setDialogInfo(List<RedPacketPopUp.RedPacketBean.DialogInfo> infoList) {
            mDialogInfoList = infoList;
        }

        /**
         * Stores the list as given. Only index 0 is ever read back, through getEntranceInfo.
         */
        public void setEntranceInfo(List<RedPacketPopUp.RedPacketBean.EntranceInfo> entranceInfo) {
            mEntranceInfoList = entranceInfo;
        }

        /**
         * One entrance entry: its image URL, accessibility text, login status, and skip type and
         * URL.
         */
        public static class EntranceInfo implements Serializable {
            public static ChangeQuickRedirect changeQuickRedirect;
            @SerializedName("accessibleText")
            private String mEntranceAccessibleText;
            @SerializedName("picUrl")
            private String mEntrancePicUrl;
            /**
             * Kept as a String here, whereas DialogInfo maps activityLoginStatus to an int.
             */
            @SerializedName("loginStatus")
            private String mLoginStatus;
            @SerializedName("skipType")
            private int mSkipType;
            @SerializedName("skipUrl")
            private String mSkipUrl;

            public String getEntranceAccessibleText() {
                return mEntranceAccessibleText;
            }

            public String getEntrancePicUrl() {
                return mEntrancePicUrl;
            }

            public String getLoginStatus() {
                return mLoginStatus;
            }

            public int getSkipType() {
                return mSkipType;
            }

            public String getSkipUrl() {
                return mSkipUrl;
            }

            public void setEntranceAccessibleText(String entranceAccessibleText) {
                mEntranceAccessibleText = entranceAccessibleText;
            }

            public void setEntrancePicUrl(String entrancePicUrl) {
                mEntrancePicUrl = entrancePicUrl;
            }

            /**
             * Writes mLoginStatus, the field that getLoginStatus returns.
             */
            public void setIsGreen(String loginStatus) {
                mLoginStatus = loginStatus;
            }

            public void setSkipType(int skipType) {
                mSkipType = skipType;
            }

            public void setSkipUrl(String skipUrl) {
                mSkipUrl = skipUrl;
            }
        }

        /**
         * One dialog entry: its image, button text, rules link, activity skip target and
         * accessibility texts, plus the reporting fields set in code.
         */
        public static class DialogInfo implements Serializable {
            public static ChangeQuickRedirect changeQuickRedirect;
            @SerializedName("picUrl")
            private String mPicUrl;
            /**
             * The JSON key buttonText fills mPosButtonText.
             */
            @SerializedName("buttonText")
            private String mPosButtonText;
            @SerializedName("ruleSkipUrl")
            private String mRulesSkipUrl;
            @SerializedName("activityLoginStatus")
            private int mActLoginStatus;
            @SerializedName("activitySkipType")
            private int mActSkipType;
            @SerializedName("activitySkipUrl")
            private String mActSkipUrl;
            @SerializedName("buttonAccessibleText")
            private String mButtonAccessibleText;
            @SerializedName("contentAccessibleText")
            private String mContentAccessibleText;

            private String mConfigSign;
            private String mReportButtonName;
            private String mPopName;
            public int getActLoginStatus() {
                return mActLoginStatus;
            }

            public int getActSkipType() {
                return mActSkipType;
            }

            public String getActSkipUrl() {
                return mActSkipUrl;
            }

            public String getButtonAccessibleText() {
                return mButtonAccessibleText;
            }

            public String getConfigSign() {
                return mConfigSign;
            }

            public String getContentAccessibleText() {
                return mContentAccessibleText;
            }

            public String getPicUrl() {
                return mPicUrl;
            }

            public String getPopName() {
                return mPopName;
            }

            public String getPosButtonText() {
                return mPosButtonText;
            }

            public String getReportButtonName() {
                return mReportButtonName;
            }

            public String getRulesSkipUrl() {
                return mRulesSkipUrl;
            }

            public void setActLoginStatus(int actLoginStatus) {
                mActLoginStatus = actLoginStatus;
            }

            public void setActSkipType(int actSkipType) {
                mActSkipType = actSkipType;
            }

            public void setActSkipUrl(String actSkipUrl) {
                mActSkipUrl = actSkipUrl;
            }


            public void setButtonAccessibleText(String buttonAccessibleText) {
                mButtonAccessibleText = buttonAccessibleText;
            }

            public void setConfigSign(String configSign) {
                mConfigSign = configSign;
            }

            public void setContentAccessibleText(String contentAccessibleText) {
                mContentAccessibleText = contentAccessibleText;
            }

            public void setPicUrl(String picUrl) {
                mPicUrl = picUrl;
            }

            public void setPopName(String popName) {
                mPopName = popName;
            }

            public void setPosButtonText(String posButtonText) {
                mPosButtonText = posButtonText;
            }

            public void setReportButtonName(String reportButtonName) {
                mReportButtonName = reportButtonName;
            }

            public void setRulesSkipUrl(String rulesSkipUrl) {
                mRulesSkipUrl = rulesSkipUrl;
            }
        }
    }
}
