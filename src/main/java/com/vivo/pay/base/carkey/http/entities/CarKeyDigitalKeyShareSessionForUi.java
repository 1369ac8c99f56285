package com.vivo.pay.base.carkey.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

/**
 * A digital car key share session as the share pages show it.
 */
public class CarKeyDigitalKeyShareSessionForUi implements Parcelable {
    public String sessionId;
    public String shareUrl;
    public String password;
    public String friendName;
    public long expireTime;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Creator<CarKeyDigitalKeyShareSessionForUi> CREATOR = JsonParcels.creator(CarKeyDigitalKeyShareSessionForUi.class);
}
