/*
 * Carries a completed reward task's code, message and page, and can be put in an intent or bundle.
 * It is written to and read from a Parcel as three strings in a fixed order.
 */
package com.vivo.pay.base.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A completed reward task: its code, the text to show and the page of the reward.
 */
public class CreditData implements Parcelable {
    public String credit_code;
    public String credit_msg;
    public String credit_url;

    public CreditData() {
    }

    /**
     * The fields must be read in the same order writeToParcel writes them: code, message, then
     * page.
     */
    protected CreditData(Parcel in) {
        credit_code = in.readString();
        credit_msg = in.readString();
        credit_url = in.readString();
    }

    public static final Creator<CreditData> CREATOR = new Creator<CreditData>() {
        @Override
        public CreditData createFromParcel(Parcel in) {
            return new CreditData(in);
        }

        @Override
        public CreditData[] newArray(int size) {
            return new CreditData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(credit_code);
        dest.writeString(credit_msg);
        dest.writeString(credit_url);
    }
}
