/*
 * Maps a JSON notice reply through Gson names and makes it Parcelable. The top level holds a
 * timestamp, a code and a data object. Data nests one InnerData under a numeric key, and InnerData
 * holds the notice content and type. The outer writeToParcel writes only mNow and code, so data is
 * not part of the outer object's parcel.
 */
package com.vivo.pay.bank.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MceNoticeResult implements Parcelable {
    @SerializedName("now")
    public long mNow;
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    /**
     * Reads the long first and then the int, the same order writeToParcel writes them. Changing
     * one order without the other would shift every value.
     */
    protected MceNoticeResult(Parcel in) {
        mNow = in.readLong();
        code = in.readInt();
    }

    public static final Creator<MceNoticeResult> CREATOR = new Creator<MceNoticeResult>() {
        @Override
        public MceNoticeResult createFromParcel(Parcel in) {
            return new MceNoticeResult(in);
        }

        @Override
        public MceNoticeResult[] newArray(int size) {
            return new MceNoticeResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mNow);
        dest.writeInt(code);
    }

    public class Data implements Parcelable {

        /**
         * The JSON object stored under the key "10323" maps to this field.
         */
        @SerializedName("10323")
        public InnerData innerData;

        /**
         * Reads innerData with InnerData's class loader, matching the writeParcelable call in
         * writeToParcel.
         */
        protected Data(Parcel in) {
            innerData = in.readParcelable(InnerData.class.getClassLoader());
        }

        public final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(innerData, flags);
        }

        public class InnerData implements Parcelable {

            /**
             * Reads the content first and then the type, the same order writeToParcel uses.
             */
            protected InnerData(Parcel in) {
                noticeContent = in.readString();
                noticeType = in.readString();
            }

            public final Creator<InnerData> CREATOR = new Creator<InnerData>() {
                @Override
                public InnerData createFromParcel(Parcel in) {
                    return new InnerData(in);
                }

                @Override
                public InnerData[] newArray(int size) {
                    return new InnerData[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(noticeContent);
                dest.writeString(noticeType);
            }

            public String noticeContent;
            public String noticeType;
        }
    }
}
