package com.vivo.pay.base.buscard.http.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * A pay channel of the checkout counter and the fee to pay through it (in hundredths).
 */
public class PayCatalogs implements Parcelable {
    public String payType;
    public String payName;
    public long paymentFee;
    public int isHide;
    public String iconUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PayCatalogs> CREATOR = new Creator<PayCatalogs>() {
        @Override
        public PayCatalogs createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), PayCatalogs.class);
        }

        @Override
        public PayCatalogs[] newArray(int size) {
            return new PayCatalogs[size];
        }
    };
}
