/*
 * Describes an issuing bank for the version 1 issuer list; it is parsed by Gson, passed as a
 * Parcelable and extends BasicAdapterData. All six declared fields go through the Parcel.
 * writeToParcel writes bankName, bankLogo, the two int support values, then the two ids, and the
 * Parcel constructor reads them back in that order.
 */
package com.vivo.pay.base.bank.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IssuerInfoV1 extends BasicAdapterData implements Parcelable {
    @SerializedName("bankName")
    public String bankName;

    @SerializedName("bankLogo")
    public String bankLogo;

    @SerializedName("isSupportCredit")
    public int isSupportCredit;

    @SerializedName("isSupportDebit")
    public int isSupportDebit;

    //for show
    @SerializedName("bankCreditId")
    public String bankCreditId;

    //for show
    @SerializedName("bankDebitId")
    public String bankDebitId;


    /**
     * Calls to readInt and readString must match the write sequence exactly; reading a string
     * where an int was written misaligns every later field.
     */
    protected IssuerInfoV1(Parcel in) {
        bankName = in.readString();
        bankLogo = in.readString();
        isSupportCredit = in.readInt();
        isSupportDebit = in.readInt();
        bankCreditId = in.readString();
        bankDebitId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(bankLogo);
        dest.writeInt(isSupportCredit);
        dest.writeInt(isSupportDebit);
        dest.writeString(bankCreditId);
        dest.writeString(bankDebitId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssuerInfoV1> CREATOR = new Creator<IssuerInfoV1>() {
        @Override
        public IssuerInfoV1 createFromParcel(Parcel in) {
            return new IssuerInfoV1(in);
        }

        @Override
        public IssuerInfoV1[] newArray(int size) {
            return new IssuerInfoV1[size];
        }
    };
}
