package com.vivo.pay.base.mifare.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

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
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<MifareBean> CREATOR = new Creator<MifareBean>() {
        @Override
        public MifareBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), MifareBean.class);
        }

        @Override
        public MifareBean[] newArray(int size) {
            return new MifareBean[size];
        }
    };
}
