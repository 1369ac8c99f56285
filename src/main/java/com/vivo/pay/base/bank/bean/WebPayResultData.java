package com.vivo.pay.base.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * The outcome of a web (JS) payment as the result page shows it.
 */
public class WebPayResultData implements Parcelable {
    public String merchantName;
    public String txnAmt;
    public String origTxnAmt;
    public String couponTxnAmt;
    public String bankName;
    public String cardNo;
    public String cardType;
    public String logoUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<WebPayResultData> CREATOR = new Creator<WebPayResultData>() {
        @Override
        public WebPayResultData createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), WebPayResultData.class);
        }

        @Override
        public WebPayResultData[] newArray(int size) {
            return new WebPayResultData[size];
        }
    };
}
