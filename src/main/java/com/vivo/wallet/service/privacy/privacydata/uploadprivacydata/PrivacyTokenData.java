/*
 * Carries the privacy upload authorization: an overall uploadFlag string plus a list of
 * PrivacyCodeTokenData entries with one flag per privacy code. Gson fills both fields, and
 * Parcelable carries them between components. writeToParcel writes the flag and then the list, and
 * the Parcel constructor and readFromParcel read them back in that order.
 * isPrivacyAllowUploadByCode answers for a single code from the list only.
 * PrivacyTokenDataResult.isAllowUpload answers from the overall flag only.
 */
package com.vivo.wallet.service.privacy.privacydata.uploadprivacydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 授权实体类：PrivacyTokenData
 */
public class PrivacyTokenData implements Parcelable {
    /**
     * The comparisons use equals, so only the exact string "Y" counts as allowed. "y", "N", null
     * or any other value means not allowed.
     */
    public static final String UPLOAD_YES = "Y";
    @SerializedName("uploadFlag")
    private String mUploadFlag;

    @SerializedName("uploadFlagList")
    private List<PrivacyCodeTokenData> mUploadFlagList;

    public String getUploadFlag() {
        return mUploadFlag;
    }

    public void setUploadFlag(String uploadFlag) {
        mUploadFlag = uploadFlag;
    }

    public List<PrivacyCodeTokenData> getUploadFlagList() {
        return mUploadFlagList;
    }

    public void setUploadFlagList(List<PrivacyCodeTokenData> uploadFlagList) {
        mUploadFlagList = uploadFlagList;
    }

    public PrivacyTokenData() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUploadFlag);
        // writeTypedList writes an element count and then each element, and a null list is written
        // as a count of -1.
        dest.writeTypedList(this.mUploadFlagList);
    }

    public void readFromParcel(Parcel source) {
        this.mUploadFlag = source.readString();
        // The Parcel must have been written by writeToParcel. Each element is rebuilt through
        // PrivacyCodeTokenData.CREATOR, and a written count of -1 reads back as a null list.
        this.mUploadFlagList = source.createTypedArrayList(PrivacyCodeTokenData.CREATOR);
    }

    protected PrivacyTokenData(Parcel in) {
        this.mUploadFlag = in.readString();
        this.mUploadFlagList = in.createTypedArrayList(PrivacyCodeTokenData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrivacyTokenData> CREATOR = new Creator<PrivacyTokenData>() {
        @Override
        public PrivacyTokenData createFromParcel(Parcel source) {
            return new PrivacyTokenData(source);
        }

        @Override
        public PrivacyTokenData[] newArray(int size) {
            return new PrivacyTokenData[size];
        }
    };

    /**
     * 获取单项是否允许上传
     */
    public boolean isPrivacyAllowUploadByCode(int code) {
        // The default is false, so a null or empty list, or a code with no entry, denies upload.
        boolean allowUploadByCode = false;
        if (mUploadFlagList != null && mUploadFlagList.size() != 0) {
            for (int i = 0; i < mUploadFlagList.size(); i++) {
                // Null entries are skipped. The first entry with a matching code decides the
                // result, and the break ignores any later duplicates. For example, with entries
                // {code 3, "N"} and {code 3, "Y"}, code 3 yields false.
                if (mUploadFlagList.get(i) != null && mUploadFlagList.get(i).getPrivacyCode() == code) {
                    allowUploadByCode = UPLOAD_YES.equals(mUploadFlagList.get(i).getUploadFlag());
                    break;
                }
            }
        }
        return allowUploadByCode;
    }
}
