/*
 * Carries the inputs for deleting a card, including an optional share target account, across an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel handle the six fields in the same
 * order. toString prints uid and shareTargetAccount only when DebugFlags.enabled is set.
 */
package com.vivo.pay.mifare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.DebugFlags;

public class DeletionInitParams implements Parcelable {

    public String uid;
    public String aid;
    /**
     * Initial value for directly built instances; on unparceling it is replaced by the parceled
     * value, which may be null.
     */
    public String cardSource="0";
    public String cardName;
    public Parcelable cardSourceExtra;
    public String shareTargetAccount;//共享转让的目标账户

    public static final Creator<DeletionInitParams> CREATOR = new Creator<DeletionInitParams>() {

    @Override
    public DeletionInitParams createFromParcel(Parcel in) {
        // Reads in the order writeToParcel writes: uid, aid, cardSource, cardName,
        // cardSourceExtra, shareTargetAccount.
        DeletionInitParams params = new DeletionInitParams();
        params.uid = in.readString();
        params.aid = in.readString();
        params.cardSource = in.readString();
        params.cardName = in.readString();
        params.cardSourceExtra = in.readParcelable(DeletionInitParams.class.getClassLoader());
        params.shareTargetAccount = in.readString();
        return params;
    }

    @Override
    public DeletionInitParams[] newArray(int size) {
            return new DeletionInitParams[size];
            }
};

@Override
public int describeContents() {
        return 0;
        }

@Override
public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.aid);
        dest.writeString(this.cardSource);
    dest.writeString(this.cardName);
    dest.writeParcelable(this.cardSourceExtra, flags);
    dest.writeString(this.shareTargetAccount);
        }

@Override
public String toString() {
if (DebugFlags.enabled) {
    return "DeletionInitParams{" +
            "uid='" + uid + '\'' +
            ", aid='" + aid + '\'' +
            ", cardSource='" + cardSource + '\'' +
            ", cardName='" + cardName + '\'' +
            ", cardSourceExtra=" + cardSourceExtra +
            ", shareTargetAccount=" + shareTargetAccount +
            '}';
}
        // Without debug output only aid, cardSource, cardName and cardSourceExtra are printed.
        return "DeletionInitParams{" +
        "aid='" + aid + '\'' +
        ", cardSource='" + cardSource + '\'' +
        ", cardName='" + cardName + '\'' +
        ", cardSourceExtra=" + cardSourceExtra +
        '}';
        }
}
