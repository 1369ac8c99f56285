package com.vivo.pay.base.buscard.http.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.vivo.pay.base.mifare.http.entities.MifareInitResult;

/**
 * What a remote delete of a card needs: the move id, the business type, and the init result of a door card.
 */
public class DeleteData implements Parcelable {
    public String moveId;
    public String bizType;
    public int isSupportMove;
    public int deleting;
    public MifareInitResult mifareInitResult;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<DeleteData> CREATOR = new Creator<DeleteData>() {
        @Override
        public DeleteData createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), DeleteData.class);
        }

        @Override
        public DeleteData[] newArray(int size) {
            return new DeleteData[size];
        }
    };
}
