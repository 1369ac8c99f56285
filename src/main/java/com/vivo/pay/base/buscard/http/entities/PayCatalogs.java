package com.vivo.pay.base.buscard.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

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
        JsonParcels.write(dest, this);
    }

    public static final Creator<PayCatalogs> CREATOR = JsonParcels.creator(PayCatalogs.class);
}
