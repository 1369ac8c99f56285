/*
 * Carries a maintenance notice, an int noticeStatus with a message and an H5 link, filled by Gson
 * from JSON and able to travel in an Android Parcel. The Parcel constructor and writeToParcel
 * handle the same three fields in the same order, and unparcelling depends on that order staying
 * matched.
 */
package com.vivo.pay.base.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaintenanceMessage implements Parcelable {

    /**
     * Hold: 2
     */
    public static int MAINTENANCE_ONGOING = 2;//进行中

    /**
     * nfc加卡乱序类型
     * 1: nfc卡
     */
    public static String NFC_ADD_CARD_TYPE = "1";

    /**
     * 3: 手机支付普通卡
     */
    public static String NORMAL_ADD_CARD_TYPE = "3";


    @SerializedName("noticeStatus")
    public int noticeStatus;

    @SerializedName("entraExpMsg")
    public String entraExpMsg;

    @SerializedName("entraExpH5")
    public String entraExpH5;

    protected MaintenanceMessage(Parcel in) {
        noticeStatus = in.readInt();
        entraExpMsg = in.readString();
        entraExpH5 = in.readString();
    }

    /**
     * Rebuilds each instance through the protected Parcel constructor; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<MaintenanceMessage> CREATOR = new Creator<MaintenanceMessage>() {
        @Override
        public MaintenanceMessage createFromParcel(Parcel in) {
            return new MaintenanceMessage(in);
        }

        @Override
        public MaintenanceMessage[] newArray(int size) {
            return new MaintenanceMessage[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeStatus);
        dest.writeString(entraExpMsg);
        dest.writeString(entraExpH5);
    }
}
