/*
 * Holds a card image replacement reply parsed by Gson, and can be passed in a Parcel. Only
 * reasonAnalysis and suggest cross the Parcel, written and read back in that order. The two nested
 * metadata objects are null in a copy rebuilt from a Parcel.
 */
package com.vivo.pay.base.bank.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

//闪付预下载换图结果返回
public class BankCardResult implements Parcelable {
    @SerializedName("cardMetadata")
    public CardMetadata cardMetadata;

    @SerializedName("reasonAnalysis")
    public String reasonAnalysis;

    @SerializedName("suggest")
    public String suggest;

    @SerializedName("virtualCardMetadata")
    public NoneNfcVirtualCardMetadata virtualCardMetadata;

    /**
     * This is the only declared constructor and it is protected, so code outside the package and
     * its subclasses gets Parcel copies through CREATOR.
     */
    protected BankCardResult(Parcel in) {
        reasonAnalysis = in.readString();
        suggest = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reasonAnalysis);
        dest.writeString(suggest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankCardResult> CREATOR = new Creator<BankCardResult>() {
        @Override
        public BankCardResult createFromParcel(Parcel in) {
            return new BankCardResult(in);
        }

        @Override
        public BankCardResult[] newArray(int size) {
            return new BankCardResult[size];
        }
    };
}
