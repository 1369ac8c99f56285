/*
 * Holds the card BIN lookup reply from Gson together with values the app adds during card entry,
 * and crosses component boundaries as a Parcelable. Gson fills the annotated fields, and issuerId
 * accepts either the issuerId or the bankIssuerId JSON key. cardNumber, expirationDate, isAuth,
 * realNameStatus, phoneNumber, type and sourceFrom have no annotation. writeToParcel writes
 * eighteen strings and two ints in a fixed order, which the Parcel constructor reads back
 * identically. isSupported and issuerInfo are not part of that sequence.
 */
package com.vivo.pay.base.bank.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 查BIN卡信息.
 */

public class CheckBinResult implements Parcelable {
    /**
     * Values compared against isSupported, which holds the string form "1" or "2" rather than a
     * boolean.
     */
    public static final String SUPPORTED_TRUE = "1"; //1支持
    public static final String SUPPORTED_FALSE = "2"; //2不支持
    /**
     * Values for the int field type. BIN_TYPE_NORMAL (0) is also what a fresh object holds, since
     * int fields default to zero.
     */
    public static final int BIN_TYPE_NORMAL = 0;//0:默认标识
    public static final int BIN_TYPE_QUICK_BIND = 1;//1:快捷绑卡标识
    // 查得卡bin接口
    @SerializedName(value = "issuerId", alternate = "bankIssuerId")
    public String issuerId;//银行id

    @SerializedName("isNeedPassword")
    public String isNeedPassword;

    @SerializedName("tcUrl")
    public String tcUrl;

    @SerializedName("bankLogo")
    public String bankLogo;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName("cardNo")
    public String cardNo;

    @SerializedName("cardPhoneNum")
    public String cardPhoneNum;

    @SerializedName("cardType")
    public String cardType;//卡类型（1储蓄卡；2信用卡）

    @SerializedName("fakePan")
    public String fakePan;//面征下载使用的卡号

    @SerializedName("oldDeviceIdentifier")
    public String oldDeviceIdentifier;//保留字段

    @SerializedName("virtualCardRefId")
    public String virtualCardRefId;

    // 用户实名信息相关
    public String cardNumber;//用户输入的完整卡号

    public String expirationDate;//信用卡的有效期

    public String isAuth;//（0-录入卡号；1-获取cvv2和有效期；2-获取证件类型与证件号，实名认证）

    public String realNameStatus;//表示是否进行过实名认证 1是0否

    public String phoneNumber;//手机号

    @SerializedName("isSupported")
    public String isSupported;//是否支持 1支持；2不支持


    @SerializedName("issuerInfo")
    public IssuerInfo issuerInfo;//发卡方的信息

    public int type;//0:默认标识；1：标识快捷绑卡（走快捷绑卡流程）

    //银行卡颜色
    @SerializedName("color")
    public int color;
    public String sourceFrom;//来源
    /** How the card number was entered (typed, scanned, read by NFC); set by the app, not the server. */
    public String inputType;

    public CheckBinResult() {
    }

    /**
     * Reads values in the same order writeToParcel writes them, including the two ints: type comes
     * after expirationDate and color after phoneNumber. A value added on one side only shifts
     * every later read. In a copy rebuilt here, isSupported and issuerInfo are null.
     */
    protected CheckBinResult(Parcel in) {
        issuerId = in.readString();
        tcUrl = in.readString();
        bankLogo = in.readString();
        bankName = in.readString();
        cardNo = in.readString();
        cardPhoneNum = in.readString();
        cardType = in.readString();
        fakePan = in.readString();
        isNeedPassword = in.readString();
        oldDeviceIdentifier = in.readString();
        virtualCardRefId = in.readString();
        cardNumber = in.readString();
        expirationDate = in.readString();
        type = in.readInt();
        isAuth = in.readString();
        realNameStatus = in.readString();
        phoneNumber = in.readString();
        color = in.readInt();
        sourceFrom = in.readString();
        inputType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(issuerId);
        dest.writeString(tcUrl);
        dest.writeString(bankLogo);
        dest.writeString(bankName);
        dest.writeString(cardNo);
        dest.writeString(cardPhoneNum);
        dest.writeString(cardType);
        dest.writeString(fakePan);
        dest.writeString(isNeedPassword);
        dest.writeString(oldDeviceIdentifier);
        dest.writeString(virtualCardRefId);
        dest.writeString(cardNumber);
        dest.writeString(expirationDate);
        dest.writeInt(type);
        dest.writeString(isAuth);
        dest.writeString(realNameStatus);
        dest.writeString(phoneNumber);
        dest.writeInt(color);
        dest.writeString(sourceFrom);
        dest.writeString(inputType);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static CREATOR field to rebuild objects; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<CheckBinResult> CREATOR = new Creator<CheckBinResult>() {
        @Override
        public CheckBinResult createFromParcel(Parcel in) {
            return new CheckBinResult(in);
        }

        @Override
        public CheckBinResult[] newArray(int size) {
            return new CheckBinResult[size];
        }
    };
}
