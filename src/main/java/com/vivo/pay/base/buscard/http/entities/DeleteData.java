package com.vivo.pay.base.buscard.http.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.vivo.pay.base.mifare.http.entities.MifareInitResult;
import com.vivo.pay.base.util.JsonParcels;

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
        JsonParcels.write(dest, this);
    }

    public static final Creator<DeleteData> CREATOR = JsonParcels.creator(DeleteData.class);
}
