package com.vivo.pay.base.buscard.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

/**
 * A card of the user kept in the cloud (bound on another phone): where it came from and the state of moving or deleting it.
 */
public class UserCloudCardInfo implements Parcelable {
    public String aid;
    public String appCode;
    public String cardCode;
    public String cardCompanyName;
    public String cardName;
    public String cardNo;
    public String cardPicUrl;
    public String keyCardArtUrl;
    public String cupsCode;
    public String cplc;
    public String imei;
    public String vaid;
    public String virtualCardRefId;
    public String oldModelName;
    public String isEncrypted;
    public String cardInfo;
    public int cardStatus;
    public int moduleType;
    public int deleteState;
    public int shiftState;
    public String errorCode;
    public String errorMsg;
    public DeleteData deleteData;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Creator<UserCloudCardInfo> CREATOR = JsonParcels.creator(UserCloudCardInfo.class);
}
