package com.vivo.pay.base.mifare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

/**
 * What the door-card delete page needs about the card.
 */
public class DeletionInitParams implements Parcelable {
    public String aid;
    public String uid;
    public String cardName;
    public String cardSource;
    public String cardSourceExtra;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Creator<DeletionInitParams> CREATOR = JsonParcels.creator(DeletionInitParams.class);
}
