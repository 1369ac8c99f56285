/*
 * Holds one card transaction, filled by Gson from server JSON and passed between Android
 * components as a Parcelable. Gson fills the annotated fields from their JSON keys, for example
 * virtualCardRefId into mTokenId and txnAmt into mAmount. The Parcel path round-trips only the
 * seven strings that writeToParcel writes, and the Parcel constructor reads them back in the same
 * order. orderNo, viewType and lastPosition are public fields used directly, with no accessors.
 */
package com.vivo.pay.base.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VivoTransactionDetail implements Parcelable{
    @SerializedName("transId")
    private String mTransId;    //交易id
    private String mTransType;  //交易类型
    @SerializedName("virtualCardRefId")
    private String mTokenId;  //tokenId
    private String mTransDate;
    @SerializedName("currencyCode")
    private String mCurrencyCode;
    @SerializedName("merName")
    private String mMerchantName;
    @SerializedName("txnAmt")
    private String mAmount;
    /**
     * mTransType, mTransDate and mOriginAmt carry no SerializedName, so with Gson's default naming
     * they bind only to JSON keys spelled exactly like these m-prefixed field names.
     */
    private String mOriginAmt;
    @SerializedName("discountAmt")
    private String mDiscountAmt;
    public String orderNo;
    /**
     * Starts at -1. A copy rebuilt from a Parcel also holds -1, because the field initializer runs
     * before the Parcel constructor body and this value is not written to the Parcel.
     */
    public int viewType = -1;
    public int lastPosition = 0;
    private List<String> mPromotionsList;


    public VivoTransactionDetail() {
    }

    /**
     * Reads seven strings in exactly the order writeToParcel writes them; changing the order on
     * one side only shifts every later value into the wrong field. mTransId, mTokenId,
     * mCurrencyCode and mPromotionsList stay null after this constructor.
     */
    protected VivoTransactionDetail(Parcel in) {
        mTransType = in.readString();
        mTransDate = in.readString();
        mMerchantName = in.readString();
        mAmount = in.readString();
        mOriginAmt = in.readString();
        mDiscountAmt = in.readString();
        orderNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTransType);
        dest.writeString(mTransDate);
        dest.writeString(mMerchantName);
        dest.writeString(mAmount);
        dest.writeString(mOriginAmt);
        dest.writeString(mDiscountAmt);
        dest.writeString(orderNo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Android reads this static CREATOR field by name to rebuild instances; createFromParcel hands
     * the Parcel to the protected constructor, and newArray only allocates an empty array.
     */
    public static final Creator<VivoTransactionDetail> CREATOR = new Creator<VivoTransactionDetail>() {
        @Override
        public VivoTransactionDetail createFromParcel(Parcel in) {
            return new VivoTransactionDetail(in);
        }

        @Override
        public VivoTransactionDetail[] newArray(int size) {
            return new VivoTransactionDetail[size];
        }
    };

    public String getTransId() {
        return mTransId;
    }

    public void setTransId(String transId) {
        this.mTransId = transId;
    }

    public String getTransType() {
        return mTransType;
    }

    public void setTransType(String transType) {
        this.mTransType = transType;
    }

    public String getTokenId() {
        return mTokenId;
    }

    public void setTokenId(String tokenId) {
        this.mTokenId = tokenId;
    }

    public String getTransDate() {
        return mTransDate;
    }

    public void setTransDate(String transDate) {
        this.mTransDate = transDate;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public void setMerchantName(String merchantName) {
        this.mMerchantName = merchantName;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    /**
     * Returns the stored list reference itself, so any change the caller makes to the list shows
     * up in this object.
     */
    public List<String> getPromotionsList() {
        return mPromotionsList;
    }

    public void setPromotionsList(List<String> promotionsList) {
        this.mPromotionsList = promotionsList;
    }

    public String getDiscountAmt() {
        return mDiscountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.mDiscountAmt = discountAmt;
    }

    public String getOriginAmt() {
        return mOriginAmt;
    }

    public void setOriginAmt(String originAmt) {
        this.mOriginAmt = originAmt;
    }
}
