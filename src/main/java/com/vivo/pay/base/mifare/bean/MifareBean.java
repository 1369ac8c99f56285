package com.vivo.pay.base.mifare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

/**
 * The data of a door card being created.
 */
public class MifareBean implements Parcelable {
    public String uid;
    public String mob_num;
    public String cardName;
    public String cardSource;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Creator<MifareBean> CREATOR = JsonParcels.creator(MifareBean.class);
}
