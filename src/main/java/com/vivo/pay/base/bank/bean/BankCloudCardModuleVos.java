package com.vivo.pay.base.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

/**
 * A bank card bound on another device that can be moved to this one (a row of the card list).
 */
public class BankCloudCardModuleVos extends BankCardData implements Parcelable {
    public String virtualCardRefId;
    public String oldDeviceIdentifier;
    public String cardName;
    public String cardNo;
    public String cardPicUrl;

    @Override
    public int getItemViewType() {
        return com.vivo.pay.bank.BankResources.LayoutRes.CLOUD_CARD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Creator<BankCloudCardModuleVos> CREATOR = JsonParcels.creator(BankCloudCardModuleVos.class);
}
