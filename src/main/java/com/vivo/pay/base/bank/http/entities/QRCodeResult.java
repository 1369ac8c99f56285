/*
 * Holds one QR code record. Gson fills five annotated strings from the reply, and the remaining
 * five fields carry no annotation. Every field is private and reached only through paired getters
 * and setters, which store and return values as given, with no checks.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 二维码相关信息.
 */

public class QRCodeResult {

    @SerializedName("qrNo")
    private String mQrNo;

    @SerializedName("qrValidTime")
    private String mQrValidTime;

    @SerializedName("qrToken")
    private String mQrToken;

    @SerializedName("qrOrderNo")
    private String mQrOrderNo;

    @SerializedName("qrTokenId")
    private String mQrTokenId;//获取速率qrcode-rate接口用到的QRtokenId

    /**
     * mId and mVirtualCardRefId have no annotation, so any JSON binding under Gson's default
     * naming uses their m-prefixed names.
     */
    private String mId;//实体ID

    private String mVirtualCardRefId;

    /**
     * mRate and mRemainSize default to 0 and mOfflineCode to false until their setters are called.
     */
    private int mRate;

    private int mRemainSize;

    private boolean mOfflineCode;

    public String getQrNo() {
        return mQrNo;
    }

    public void setQrNo(String qrNo) {
        this.mQrNo = qrNo;
    }

    public String getQrValidTime() {
        return mQrValidTime;
    }

    public void setQrValidTime(String qrValidTime) {
        this.mQrValidTime = qrValidTime;
    }

    public String getQrToken() {
        return mQrToken;
    }

    public void setQrToken(String qrToken) {
        this.mQrToken = qrToken;
    }

    public String getQrOrderNo() {
        return mQrOrderNo;
    }

    public void setQrOrderNo(String qrOrderNo) {
        this.mQrOrderNo = qrOrderNo;
    }

    public String getQrTokenId() {
        return mQrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.mQrTokenId = qrTokenId;
    }

    public String getVirtualCardRefId() {
        return mVirtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.mVirtualCardRefId = virtualCardRefId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getRemainSize() {
        return mRemainSize;
    }

    public void setRemainSize(int remainSize) {
        this.mRemainSize = remainSize;
    }

    public int getRate() {
        return mRate;
    }

    public void setRate(int rate) {
        this.mRate = rate;
    }

    public boolean isOfflineCode() {
        return mOfflineCode;
    }

    public void setOfflineCode(boolean offlineCode) {
        this.mOfflineCode = offlineCode;
    }
}
