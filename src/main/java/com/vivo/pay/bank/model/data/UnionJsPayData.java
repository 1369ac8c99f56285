/*
 * Holds the twenty string fields of a payment request, each mapped from JSON by its Gson name, and
 * passes them between components as a Parcelable. Fields not set by the public constructor stay
 * null. Parcel reads and writes both follow declaration order exactly.
 */
package com.vivo.pay.bank.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UnionJsPayData implements Parcelable {
    @SerializedName("acqCode")
    public String acqCode;
    @SerializedName("certId")
    public String certId;
    @SerializedName("currencyCode")
    public String currencyCode;
    @SerializedName("customerIP")
    public String customerIP;
    @SerializedName("invoiceSt")
    public String invoiceSt;
    @SerializedName("orderDesc")
    public String orderDesc;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("orderType")
    public String orderType;
    @SerializedName("payeeInfo")
    public String payeeInfo;
    @SerializedName("paymentValidTime")
    public String paymentValidTime;
    @SerializedName("qrCodeType")
    public String qrCodeType;
    @SerializedName("reqType")
    public String reqType;
    @SerializedName("signature")
    public String signature;
    /**
     * The amount is kept as the JSON string; nothing here parses it.
     */
    @SerializedName("txnAmt")
    public String txnAmt;
    @SerializedName("txnNo")
    public String txnNo;
    @SerializedName("userId")
    public String userId;
    @SerializedName("version")
    public String version;
    @SerializedName("acqAddnData")
    public String acqAddnData;
    @SerializedName("frontUrl")
    public String frontUrl;
    @SerializedName("signType")
    public String signType;

    /**
     * Public no-arg constructor for assigning fields directly; Gson can also use it to create the
     * object.
     */
    public UnionJsPayData() {

    }

    /**
     * Reads the twenty strings in declaration order, the same sequence writeToParcel writes. A
     * null string written there comes back as null here.
     */
    protected UnionJsPayData(Parcel in) {
        acqCode = in.readString();
        certId = in.readString();
        currencyCode = in.readString();
        customerIP = in.readString();
        invoiceSt = in.readString();
        orderDesc = in.readString();
        orderNo = in.readString();
        orderType = in.readString();
        payeeInfo = in.readString();
        paymentValidTime = in.readString();
        qrCodeType = in.readString();
        reqType = in.readString();
        signature = in.readString();
        txnAmt = in.readString();
        txnNo = in.readString();
        userId = in.readString();
        version = in.readString();
        acqAddnData = in.readString();
        frontUrl = in.readString();
        signType = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel, and it delegates
     * to the protected constructor.
     */
    public static final Creator<UnionJsPayData> CREATOR = new Creator<UnionJsPayData>() {
        @Override
        public UnionJsPayData createFromParcel(Parcel in) {
            return new UnionJsPayData(in);
        }

        @Override
        public UnionJsPayData[] newArray(int size) {
            return new UnionJsPayData[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added here and in the Parcel constructor at the same position. Otherwise
     * every later field reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acqCode);
        dest.writeString(certId);
        dest.writeString(currencyCode);
        dest.writeString(customerIP);
        dest.writeString(invoiceSt);
        dest.writeString(orderDesc);
        dest.writeString(orderNo);
        dest.writeString(orderType);
        dest.writeString(payeeInfo);
        dest.writeString(paymentValidTime);
        dest.writeString(qrCodeType);
        dest.writeString(reqType);
        dest.writeString(signature);
        dest.writeString(txnAmt);
        dest.writeString(txnNo);
        dest.writeString(userId);
        dest.writeString(version);
        dest.writeString(acqAddnData);
        dest.writeString(frontUrl);
        dest.writeString(signType);
    }
}
