package com.vivo.pay.base.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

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
        JsonParcels.write(dest, this);
    }

    public static final Creator<WebPayResultData> CREATOR = JsonParcels.creator(WebPayResultData.class);
}
