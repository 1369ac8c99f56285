/*
 * Parcelable card record built from a Gson reply plus locally set apply and progress fields,
 * passed between components via its Parcel form. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, since the Parcel carries no field names. Fields left
 * out of the Parcel come back at their defaults after a round trip: cardPic, failedDescribe,
 * reasonAnalysis and suggest become null, isChecked is true, and progress and index are 0.
 */
package com.vivo.pay.base.bank.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpanInfo implements Parcelable {
    @SerializedName("span")
    public String span;
    @SerializedName("spanRefId")
    public String spanRefId;
    @SerializedName("bankCode")
    public String bankCode;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardAttr")
    public String cardAttr;
    @SerializedName("bankLogo")
    public String bankLogo;
    @SerializedName("supportedCardType")
    public String supportedCardType;
    @SerializedName("cardPic")
    public String cardPic;

    /**
     * The fields below have no annotation and are set in code. Only some of them travel through
     * the Parcel.
     */
    public String fakePan;
    public String applyChannel;
    public String tokenType;
    public String encryptedData;
    public String cardType;
    public long time;

    /**
     * Field initializers run before the Parcel constructor body, so an unparcelled copy starts
     * from these values for fields it does not read.
     */
    public boolean isChecked = true;
    public String failedDescribe;
    public String reasonAnalysis;
    public String suggest;
    public int resultStatus = 0;
    public int progress = 0;
    public int index = 0;

    public String fromNfcDone;

    public String virtualCardRefId;
    public String qrTokenId;

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field means adding it at the same
     * spot in both methods, or every later read is shifted.
     */
    protected SpanInfo(Parcel in) {
        span = in.readString();
        spanRefId = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        cardAttr = in.readString();
        bankLogo = in.readString();
        supportedCardType = in.readString();
        fakePan = in.readString();
        applyChannel = in.readString();
        tokenType = in.readString();
        encryptedData = in.readString();
        cardType = in.readString();
        resultStatus = in.readInt();
        time = in.readLong();
        virtualCardRefId = in.readString();
        qrTokenId = in.readString();
        fromNfcDone = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SpanInfo> CREATOR = new Creator<SpanInfo>() {
        @Override
        public SpanInfo createFromParcel(Parcel in) {
            return new SpanInfo(in);
        }

        @Override
        public SpanInfo[] newArray(int size) {
            return new SpanInfo[size];
        }
    };

    public SpanInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(span);
        dest.writeString(spanRefId);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(cardAttr);
        dest.writeString(bankLogo);
        dest.writeString(supportedCardType);
        dest.writeString(fakePan);
        dest.writeString(applyChannel);
        dest.writeString(tokenType);
        dest.writeString(encryptedData);
        dest.writeString(cardType);
        // resultStatus and time sit between the string runs, and are written and read at the same
        // point.
        dest.writeInt(resultStatus);
        dest.writeLong(time);
        dest.writeString(virtualCardRefId);
        dest.writeString(qrTokenId);
        dest.writeString(fromNfcDone);
    }
}
