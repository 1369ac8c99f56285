package com.vivo.pay.base.mifare.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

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
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<DeletionInitParams> CREATOR = new Creator<DeletionInitParams>() {
        @Override
        public DeletionInitParams createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), DeletionInitParams.class);
        }

        @Override
        public DeletionInitParams[] newArray(int size) {
            return new DeletionInitParams[size];
        }
    };
}
