/*
 * Holds one privacy item's upload flag: an integer privacy code paired with a string flag. Gson
 * fills it from the JSON keys privacyCode and uploadFlag, and it travels between Android
 * components as a Parcelable. writeToParcel writes the string and then the int. The Parcel
 * constructor and readFromParcel read them back in that same order, so a new field must go into
 * all three at the same position.
 */
package com.vivo.wallet.service.privacy.privacydata.uploadprivacydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 授权结果详情：PrivacyTokenData：授权列表
 * 隐私信息uploadFlagList
 */
public class PrivacyCodeTokenData implements Parcelable {

    @SerializedName("uploadFlag")
    private String mUploadFlag;

    @SerializedName("privacyCode")
    private int mPrivacyCode;//隐私code

    public String getUploadFlag() {
        return mUploadFlag;
    }

    public void setUploadFlag(String uploadFlag) {
        mUploadFlag = uploadFlag;
    }

    public int getPrivacyCode() {
        return mPrivacyCode;
    }

    public void setPrivacyCode(int privacyCode) {
        mPrivacyCode = privacyCode;
    }

    public PrivacyCodeTokenData() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUploadFlag);
        dest.writeInt(this.mPrivacyCode);
    }

    public void readFromParcel(Parcel source) {
        this.mUploadFlag = source.readString();
        this.mPrivacyCode = source.readInt();
    }

    protected PrivacyCodeTokenData(Parcel in) {
        this.mUploadFlag = in.readString();
        this.mPrivacyCode = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The Parcelable contract requires this static CREATOR. PrivacyTokenData passes it to
     * createTypedArrayList to rebuild each list element.
     */
    public static final Creator<PrivacyCodeTokenData> CREATOR = new Creator<PrivacyCodeTokenData>() {
        @Override
        public PrivacyCodeTokenData createFromParcel(Parcel source) {
            return new PrivacyCodeTokenData(source);
        }

        @Override
        public PrivacyCodeTokenData[] newArray(int size) {
            return new PrivacyCodeTokenData[size];
        }
    };
}
