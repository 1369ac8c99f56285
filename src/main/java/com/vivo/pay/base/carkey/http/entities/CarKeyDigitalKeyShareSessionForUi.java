package com.vivo.pay.base.carkey.http.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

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
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CarKeyDigitalKeyShareSessionForUi> CREATOR = new Creator<CarKeyDigitalKeyShareSessionForUi>() {
        @Override
        public CarKeyDigitalKeyShareSessionForUi createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), CarKeyDigitalKeyShareSessionForUi.class);
        }

        @Override
        public CarKeyDigitalKeyShareSessionForUi[] newArray(int size) {
            return new CarKeyDigitalKeyShareSessionForUi[size];
        }
    };
}
