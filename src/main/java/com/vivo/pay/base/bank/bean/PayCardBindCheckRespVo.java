/*
 * Holds a bind-check reply for a payment card: bank name, card colour, card type, issuer id, logo
 * URL, support flag, card attribute, web URL and a boolean hadBindedPay. Gson fills it from JSON,
 * and it can travel in an Android Parcel, where the constructor reads the nine values in exactly
 * the order writeToParcel writes them, so both sides must change together.
 */
package com.vivo.pay.base.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayCardBindCheckRespVo implements Parcelable {
    /**
     * 返回银行卡名称
     */
    @SerializedName("bankName")
    public String bankName;
    /**
     * 返回支付卡的卡背面色值，用于云闪付权益页UI
     */
    @SerializedName("cardColor")
    public String cardColor;
    /**
     * 返回云闪付所绑卡卡类型
     */
    @SerializedName("cardType")
    public String cardType;
    /**
     * 返回是否存在云闪付绑定关系
     */
    @SerializedName("hadBindedPay")
    public boolean hadBindedPay;
    /**
     * 返回发卡行id
     */
    @SerializedName("issuerId")
    public String issuerId;
    /**
     * 返回银行logo
     */
    @SerializedName("bankLogoURL")
    public String logoUrl;
    /**
     * 返回是否支持绑定，1为支持，0为不支持
     */
    @SerializedName("supportBindStatus")
    public String supportBindStatus;
    /**
     * 银行卡属性的Tag
     * 空		绑定成功未完成备案
     * 0		绑定成功并且是未签约借记卡
     * 1		绑定成功并且是已签约借记卡
     */
    @SerializedName("cardAttr")
    public String cardAttr;

    @SerializedName("webUrl")
    public String webUrl;

    protected PayCardBindCheckRespVo(Parcel in) {
        bankName = in.readString();
        cardColor = in.readString();
        cardType = in.readString();
        // hadBindedPay travels as one byte, written 1 for true and 0 for false; any non-zero byte
        // reads back as true.
        hadBindedPay = in.readByte() != 0;
        issuerId = in.readString();
        logoUrl = in.readString();
        supportBindStatus = in.readString();
        cardAttr = in.readString();
        webUrl = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<PayCardBindCheckRespVo> CREATOR = new Creator<PayCardBindCheckRespVo>() {
        @Override
        public PayCardBindCheckRespVo createFromParcel(Parcel in) {
            return new PayCardBindCheckRespVo(in);
        }

        @Override
        public PayCardBindCheckRespVo[] newArray(int size) {
            return new PayCardBindCheckRespVo[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(cardColor);
        dest.writeString(cardType);
        dest.writeByte((byte) (hadBindedPay ? 1 : 0));
        dest.writeString(issuerId);
        dest.writeString(logoUrl);
        dest.writeString(supportBindStatus);
        dest.writeString(cardAttr);
        dest.writeString(webUrl);
    }
}
