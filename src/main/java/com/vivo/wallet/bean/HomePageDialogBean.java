/*
 * Holds one home-page dialog's content as read from JSON through Gson, with plain getters and
 * setters and no logic of its own.
 */
package com.vivo.wallet.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageDialogBean implements Serializable {

    @SerializedName(("title"))
    private String mDialogTitle;
    @SerializedName(("content"))
    private String mDialogContent;
    @SerializedName(("positiveButton"))
    private String mDialogPosButton;
    @SerializedName(("negativeButton"))
    private String mDialogNegButton;
    @SerializedName(("description"))
    private String mDesc;
    /**
     * Stored as given; no size or order link to mClickableText is enforced here.
     */
    @SerializedName(("agreementUrl"))
    private List<String> mAgreementUrl;
    @SerializedName(("clickableText"))
    private List<String> mClickableText;
    @SerializedName(("configSign"))
    private String mConfigSign;
    @SerializedName(("spm"))
    private String mSpm;
    @SerializedName(("iconUrl"))
    private String mIconUrl;
    @SerializedName(("skipUrl"))
    private String mSkipUrl;
    @SerializedName(("talkbackDesc"))
    private String mTalkbackDesc;
    /**
     * A missing or null skipType leaves this 0, the int default, which cannot be told apart from
     * an explicit 0.
     */
    @SerializedName(("skipType"))
    private int mSkipType;
    /**
     * Kept as a String and not parsed into a number or flag here.
     */
    @SerializedName(("loginStatus"))
    private String mLoginStatus;
    @SerializedName(("taskId"))
    private String mTaskId;

    public String getTalkbackDesc() {
        return mTalkbackDesc;
    }

    public void setTalkbackDesc(String talkbackDesc) {
        mTalkbackDesc = talkbackDesc;
    }

    public String getDialogTitle() {
        return mDialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        mDialogTitle = dialogTitle;
    }

    public String getDialogContent() {
        return mDialogContent;
    }

    public void setDialogContent(String dialogContent) {
        mDialogContent = dialogContent;
    }

    public String getDialogPosButton() {
        return mDialogPosButton;
    }

    public void setDialogPosButton(String dialogPosButton) {
        mDialogPosButton = dialogPosButton;
    }

    public String getDialogNegButton() {
        return mDialogNegButton;
    }

    public void setDialogNegButton(String dialogNegButton) {
        mDialogNegButton = dialogNegButton;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * Returns the stored list itself, so changes made through the result are seen by this bean.
     */
    public List<String> getAgreementUrl() {
        return mAgreementUrl;
    }

    public void setAgreementUrl(List<String> agreementUrl) {
        mAgreementUrl = agreementUrl;
    }

    public List<String> getClickableText() {
        return mClickableText;
    }

    public void setClickableText(List<String> clickableText) {
        mClickableText = clickableText;
    }

    public String getConfigSign() {
        return mConfigSign;
    }

    public void setConfigSign(String configSign) {
        mConfigSign = configSign;
    }

    public String getSpm() {
        return mSpm;
    }

    public void setSpm(String spm) {
        mSpm = spm;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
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

    public String getLoginStatus() {
        return mLoginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        mLoginStatus = loginStatus;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }
}
