/*
 * Holds a paged list of bill details that Gson parses from a msg/code/data JSON response, and lets
 * it travel between Android components as a Parcelable. The outer result parcels its message, its
 * code and the nested list object. The nested BillClassDetailList parcels its BillDetail entries
 * through BillDetail.CREATOR. In each class, Parcel reads must follow the exact order of the
 * matching writes.
 */
package com.vivo.wallet.bookkeep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BillClassDetailResult implements Parcelable {

    @SerializedName("msg") private String mMessage;
    @SerializedName("code") private String mCode;
    @SerializedName("data") private BillClassDetailList mData;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public BillClassDetailList getData() {
        return mData;
    }

    public void setData(BillClassDetailList mData) {
        this.mData = mData;
    }

    /**
     * Android calls this creator to rebuild a result from a Parcel, and it hands the work to the
     * protected Parcel constructor.
     */
    public static final Creator<BillClassDetailResult> CREATOR = new Creator<BillClassDetailResult>() {
        @Override
        public BillClassDetailResult createFromParcel(Parcel in) {
            return new BillClassDetailResult(in);
        }

        @Override
        public BillClassDetailResult[] newArray(int size) {
            return new BillClassDetailResult[size];
        }
    };

    /**
     * Reads the message, then the code, then the nested list, mirroring writeToParcel; if one side
     * changes without the other, every later value shifts.
     */
    protected BillClassDetailResult(Parcel in) {
        mMessage = in.readString();
        mCode = in.readString();
        // The nested type's class loader is passed so that readParcelable can resolve
        // BillClassDetailList's CREATOR.
        mData = in.readParcelable(BillClassDetailList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessage);
        dest.writeString(mCode);
        // Writes the nested list together with its class name so readParcelable can find the right
        // creator; a null mData goes out as null and comes back as null.
        dest.writeParcelable(mData, flags);
    }

    @Override
    public String toString() {
        return "BillClassDetailResult{" +
                "mMessage='" + mMessage + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * Page of bill details mapped from the "dataList", "pageNum" and "pageSize" JSON keys.
     */
    public static class BillClassDetailList implements Parcelable {

        @SerializedName("dataList") private ArrayList<BillDetail> mDataList;

        @SerializedName("pageNum") private int mPageNum;

        @SerializedName("pageSize") private int mPageSize;

        public ArrayList<BillDetail> getBeanList() {
            return mDataList;
        }

        public void setBeanList(ArrayList<BillDetail> beanList) {
            mDataList = beanList;
        }

        public int getPageNum() {
            return mPageNum;
        }

        public void setPageNum(int mPageNum) {
            this.mPageNum = mPageNum;
        }

        public int getPageSize() {
            return mPageSize;
        }

        public void setPageSize(int mPageSize) {
            this.mPageSize = mPageSize;
        }

        public static final Creator<BillClassDetailList> CREATOR = new Creator<BillClassDetailList>() {
            @Override
            public BillClassDetailList createFromParcel(Parcel in) {
                return new BillClassDetailList(in);
            }

            @Override
            public BillClassDetailList[] newArray(int size) {
                return new BillClassDetailList[size];
            }
        };

        /**
         * Fills the list in place from the parcel, building each entry with BillDetail.CREATOR to
         * match the writeTypedList call in writeToParcel.
         */
        protected BillClassDetailList(Parcel in) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            in.readTypedList(mDataList, BillDetail.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the entries as a typed list, so each one is written by
            // BillDetail.writeToParcel.
            dest.writeTypedList(mDataList);
        }

        @Override
        public String toString() {
            // Prints the page number and size before the entries, with each entry formatted by
            // BillDetail.toString.
            return "BillClassDetailList{" +
                    "mPageNum=" + mPageNum +
                    ", mPageSize=" + mPageSize +
                    ", mDataList=" + mDataList +
                    '}';
        }
    }
}
