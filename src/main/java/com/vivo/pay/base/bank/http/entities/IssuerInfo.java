/*
 * Describes an issuing bank for list display, extending BasicAdapterData, and also carries card
 * binding data through a Parcel. Gson fills the annotated bank fields, reading logoURL from either
 * logoUrl or logoURL; the remaining public fields have no annotation. writeToParcel writes
 * nineteen strings and one trailing int in a fixed order, which the Parcel constructor reads back
 * identically. couponLabel, which this class reads and writes without declaring it, comes from
 * BasicAdapterData.
 */
package com.vivo.pay.base.bank.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 发卡行相关的信息.
 */

public class IssuerInfo extends BasicAdapterData implements Parcelable {
    /**
     * Compared with hotTag; an issuer whose JSON has no hotTag key gets 0.
     */
    public static final int HOT_TAG = 1;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName(value = "logoUrl",alternate = "logoURL")
    public String logoURL;

    @SerializedName("debitIssuerId")
    public String debitIssuerId; //储蓄卡

    @SerializedName("debitCardAttr")
    public String debitCardAttr;

    @SerializedName("debitWebUrl")
    public String debitWebUrl;

    @SerializedName("creditIssuerId")
    public String creditIssuerId; //信用卡

    @SerializedName("creditCardAttr")
    public String creditCardAttr;

    @SerializedName("creditWebUrl")
    public String creditWebUrl;

    @SerializedName("hotTag")
    public int hotTag;

    public String bankNumber;

    public int cloudSize;

    public SpanInfo cloudInfo;

    public String cardNumber;

    public String encryptedData;

    public String tokenProdType;

    public String trId;

    //是否为V1银行卡类型
    public int isV1BankType;

    //实名制绑定发卡行回调的值,1:实名制,2:不是实名制  非实名制银行需要调取enrol接口
    public String certifyId;

    //申请渠道
    public String applyChannel;

    //闪付实名制用户名和手机号
    public String name;

    public String phoneNo;

    //最后四位
    public String lastDigits;

    //卡类型
    public String cardType;

    /**
     * Reads in writeToParcel order. trId comes before tokenProdType here, the reverse of their
     * declaration order, so follow the write sequence, not the field list, when adding values.
     * hotTag, bankNumber, cloudSize and cloudInfo are not part of the sequence and keep their
     * defaults (0 or null) in a rebuilt copy.
     */
    protected IssuerInfo(Parcel in) {
        bankName = in.readString();
        logoURL = in.readString();
        couponLabel = in.readString();
        debitIssuerId = in.readString();
        debitCardAttr = in.readString();
        debitWebUrl = in.readString();
        creditIssuerId = in.readString();
        creditCardAttr = in.readString();
        creditWebUrl = in.readString();
        cardNumber = in.readString();
        encryptedData = in.readString();
        trId = in.readString();
        tokenProdType = in.readString();
        name = in.readString();
        certifyId = in.readString();
        phoneNo = in.readString();
        cardType = in.readString();
        applyChannel = in.readString();
        lastDigits = in.readString();
        isV1BankType = in.readInt();
    }

    /**
     * No-arg constructor for direct creation; unlike the Parcel constructor, it sets nothing.
     */
    public IssuerInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(logoURL);
        dest.writeString(couponLabel);
        dest.writeString(debitIssuerId);
        dest.writeString(debitCardAttr);
        dest.writeString(debitWebUrl);
        dest.writeString(creditIssuerId);
        dest.writeString(creditCardAttr);
        dest.writeString(creditWebUrl);
        dest.writeString(cardNumber);
        dest.writeString(encryptedData);
        dest.writeString(trId);
        dest.writeString(tokenProdType);
        dest.writeString(name);
        dest.writeString(certifyId);
        dest.writeString(phoneNo);
        dest.writeString(cardType);
        dest.writeString(applyChannel);
        dest.writeString(lastDigits);
        dest.writeInt(isV1BankType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR that Android uses to rebuild IssuerInfo objects through the protected Parcel
     * constructor.
     */
    public static final Creator<IssuerInfo> CREATOR = new Creator<IssuerInfo>() {
        @Override
        public IssuerInfo createFromParcel(Parcel in) {
            return new IssuerInfo(in);
        }

        @Override
        public IssuerInfo[] newArray(int size) {
            return new IssuerInfo[size];
        }
    };
}
