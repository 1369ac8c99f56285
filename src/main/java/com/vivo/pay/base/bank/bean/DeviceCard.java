/*
 * Models one card held on the device, keeping ids, last digits, product id, state, virtual-card
 * data, phone number, AID, an order number and a download ssid and sign pair behind getters and
 * setters. Gson reads the state from the JSON key "status". equals compares five identity fields
 * and hashCode mixes three of those five, so cards that are equal always hash alike. The class is
 * Serializable, and every field is a String or an int.
 */
package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 银行卡数据结构
 */
public class DeviceCard implements Serializable {

    /**
     * State strings a card may hold in mCardState; setCardState accepts any string and does not
     * check it against these.
     */
    public static final String STATE_PENDING = "PENDING";//等待下载

    public static final String STATE_INITIALED = "INITIALED";//下载中

    public static final String STATE_DOWNLOADED = "DOWNLOADED";//已下载

    public static final String STATE_ACTIVATED = "ACTIVATED";//已激活

    public static final String STATE_DELETING = "DELETING";//删除中

    public static final String STATE_LOCK_OUT = "LOCK_OUT";//锁定

    private String mCardType;

    private String mIdvMethods;

    /**
     * 发卡行id.
     */
    private String mIssuerId;

    private String mCardReferenceId;


    /**
     * 虚拟卡卡号后4位.
     */
    @SerializedName("mLastDigits")
    private String mLastDigits;

    /**
     * 卡面编号.
     */
    @SerializedName("mCardProductId")
    private String mCardProductId;

    /**
     * 卡状态（本地映射的通用状态）.
     */
    @SerializedName("status")
    private String mCardState;

    /**
     * 虚拟卡编号.
     */
    @SerializedName("mVirtualCardRefId")
    private String mVirtualCardRefId;

    /**
     * 虚拟卡卡号.
     */
    private String mVirtualCardNum;

    /**
     * 银行预留手机号
     */
    private String mPhoneNumber;

    private String mAid;

    private int mOrder;

    private String mSign;
    private String mSsid;

    /**
     * Leaves every field null or 0; values arrive through the setters or from Gson.
     */
    public DeviceCard() {

    }

    /**
     * Stores ssid and sign together; they are read back through getDownloadSsid and
     * getDownloadSign and take no part in equals or hashCode.
     */
    public void setDownloadEvent(String ssid, String sign) {
        this.mSsid = ssid;
        this.mSign = sign;
    }

    public String getDownloadSsid() {
        return mSsid;
    }

    public String getDownloadSign() {
        return mSign;
    }

    public String getVirtualCardNum() {
        return mVirtualCardNum;
    }

    public void setVirtualCardNum(String mVirtualCardNum) {
        this.mVirtualCardNum = mVirtualCardNum;
    }

    public String getVirtualCardRefId() {
        return mVirtualCardRefId;
    }

    public void setVirtualCardRefId(String mVirtualCardRefId) {
        this.mVirtualCardRefId = mVirtualCardRefId;
    }

    public String getLastDigits() {
        return mLastDigits;
    }

    public void setLastDigits(String mLastDigits) {
        this.mLastDigits = mLastDigits;
    }

    public String getIssuerId() {
        return mIssuerId;
    }

    public void setIssuerId(String mIssuerId) {
        this.mIssuerId = mIssuerId;
    }

    public String getCardState() {
        return mCardState;
    }

    public void setCardState(String mCardState) {
        this.mCardState = mCardState;
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getCardProductId() {
        return mCardProductId;
    }

    public void setCardProductId(String mCardProductId) {
        this.mCardProductId = mCardProductId;
    }

    public String getIdvMethods() {
        return mIdvMethods;
    }

    public void setIdvMethods(String mIdvMethods) {
        this.mIdvMethods = mIdvMethods;
    }

    public String getCardReferenceId() {
        return mCardReferenceId;
    }

    public void setCardReferenceId(String mCardReferenceId) {
        this.mCardReferenceId = mCardReferenceId;
    }

    public String getAid() {
        return mAid;
    }

    public void setAid(String mAid) {
        this.mAid = mAid;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DeviceCard deviceCard = (DeviceCard) o;

        // Each check treats two nulls as equal and null against non-null as different; the order
        // is virtual card ref id, last digits, state, product id, then reference id, and the first
        // mismatch returns false.
        if (mVirtualCardRefId != null ? !mVirtualCardRefId.equals(deviceCard.mVirtualCardRefId) : deviceCard.mVirtualCardRefId != null)
            return false;
        if (mLastDigits != null ? !mLastDigits.equals(deviceCard.mLastDigits) : deviceCard.mLastDigits != null)
            return false;
        if (mCardState != null ? !mCardState.equals(deviceCard.mCardState) : deviceCard.mCardState != null)
            return false;
        if (mCardProductId != null ? !mCardProductId.equals(deviceCard.mCardProductId) : deviceCard.mCardProductId != null)
            return false;
        return mCardReferenceId != null ? mCardReferenceId.equals(deviceCard.mCardReferenceId) : deviceCard.mCardReferenceId == null;

    }

    @Override
    public int hashCode() {
        // Uses only last digits, product id and reference id, a subset of the equals fields, so
        // equal cards share a hash while cards differing only in state or virtual ref id collide.
        // Example: all three null gives 0; with only mCardReferenceId "A", result runs 0, then
        // 31*0+0 = 0, then 31*0+65 = 65.
        int result = mLastDigits != null ? mLastDigits.hashCode() : 0;
        result = 31 * result + (mCardProductId != null ? mCardProductId.hashCode() : 0);
        result = 31 * result + (mCardReferenceId != null ? mCardReferenceId.hashCode() : 0);
        return result;
    }
}
