/*
 * Wraps a PrivacyTokenData as the "data" field of a NetworkResult response. It is also Parcelable,
 * but writeToParcel, readFromParcel and the Parcel constructor handle only mData. isAllowUpload
 * gives the overall decision from the nested uploadFlag, and callers read per-code decisions
 * through getData.
 */
package com.vivo.wallet.service.privacy.privacydata.uploadprivacydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

/**
 * 隐私授权最终结果实体类：PrivacyTokenDataResult
 */
public class PrivacyTokenDataResult extends NetworkResult implements Parcelable {
    @SerializedName("data")
    private PrivacyTokenData mData;

    public PrivacyTokenData getData() {
        return mData;
    }

    public void setData(PrivacyTokenData data) {
        mData = data;
    }

    public PrivacyTokenDataResult() {
    }

    public boolean isAllowUpload() {
        // A null mData counts as not allowed. Only the top-level flag is checked, so an entry of
        // "Y" in uploadFlagList does not make this true.
        return  mData != null && PrivacyTokenData.UPLOAD_YES.equals(mData.getUploadFlag());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object's contents, and a null mData is
        // written as a null marker.
        dest.writeParcelable(this.mData, flags);
    }

    public void readFromParcel(Parcel source) {
        // The PrivacyTokenData class loader lets the recorded class name be resolved to its
        // CREATOR, and a null marker reads back as null.
        this.mData = source.readParcelable(PrivacyTokenData.class.getClassLoader());
    }

    protected PrivacyTokenDataResult(Parcel in) {
        this.mData = in.readParcelable(PrivacyTokenData.class.getClassLoader());
    }

    public static final Creator<PrivacyTokenDataResult> CREATOR = new Creator<PrivacyTokenDataResult>() {
        @Override
        public PrivacyTokenDataResult createFromParcel(Parcel source) {
            return new PrivacyTokenDataResult(source);
        }

        @Override
        public PrivacyTokenDataResult[] newArray(int size) {
            return new PrivacyTokenDataResult[size];
        }
    };
}
