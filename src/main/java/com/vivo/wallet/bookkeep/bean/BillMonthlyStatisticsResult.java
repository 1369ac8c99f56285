/*
 * Deprecated response holding a list of monthly statistics entries, parsed by Gson from
 * msg/code/data and parceled as a unit. The outer result parcels its message, its code and the
 * nested list holder. The holder parcels its BillMonthlyStatisticsInfoBean entries through that
 * class's CREATOR. At both levels, reads must follow the write order.
 */
package com.vivo.wallet.bookkeep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Deprecated
public class BillMonthlyStatisticsResult implements Parcelable {

    @SerializedName("msg") private String mMessage;
    @SerializedName("code") private String mCode;
    @SerializedName("data") private BillMonthlyStatisticsDataList mData;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public BillMonthlyStatisticsDataList getData() {
        return mData;
    }

    public void setData(BillMonthlyStatisticsDataList data) {
        mData = data;
    }

    /**
     * Rebuilds results from a Parcel by delegating to the protected Parcel constructor.
     */
    public static final Creator<BillMonthlyStatisticsResult> CREATOR = new Creator<BillMonthlyStatisticsResult>() {
        @Override
        public BillMonthlyStatisticsResult createFromParcel(Parcel in) {
            return new BillMonthlyStatisticsResult(in);
        }

        @Override
        public BillMonthlyStatisticsResult[] newArray(int size) {
            return new BillMonthlyStatisticsResult[size];
        }
    };

    /**
     * Reads the message, then the code, then the nested holder, in the same order writeToParcel
     * writes them.
     */
    protected BillMonthlyStatisticsResult(Parcel in) {
        mMessage = in.readString();
        mCode = in.readString();
        // The holder's class loader is passed so that readParcelable can resolve
        // BillMonthlyStatisticsDataList's CREATOR.
        mData = in.readParcelable(BillMonthlyStatisticsDataList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessage);
        dest.writeString(mCode);
        // Writes the holder with its class name, and a null mData goes out as null and comes back
        // as null.
        dest.writeParcelable(mData, flags);
    }

    @Override
    public String toString() {
        return "BillMonthlyStatisticsResult{" +
                "mMessage='" + mMessage + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * Holder for the "dataList" array of statistics entries.
     */
    public static class BillMonthlyStatisticsDataList implements Parcelable {
        @SerializedName("dataList") private ArrayList<BillMonthlyStatisticsInfoBean> mDataList;

        public ArrayList<BillMonthlyStatisticsInfoBean> getBeanList() {
            return mDataList;
        }

        public void setBeanList(ArrayList<BillMonthlyStatisticsInfoBean> beanList) {
            mDataList = beanList;
        }

        public static final Creator<BillMonthlyStatisticsDataList> CREATOR = new Creator<BillMonthlyStatisticsDataList>() {
            @Override
            public BillMonthlyStatisticsDataList createFromParcel(Parcel in) {
                return new BillMonthlyStatisticsDataList(in);
            }

            @Override
            public BillMonthlyStatisticsDataList[] newArray(int size) {
                return new BillMonthlyStatisticsDataList[size];
            }
        };

        /**
         * Fills the list in place, building each entry with BillMonthlyStatisticsInfoBean.CREATOR
         * to match writeTypedList below.
         */
        protected BillMonthlyStatisticsDataList(Parcel in) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            in.readTypedList(mDataList, BillMonthlyStatisticsInfoBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the entries as a typed list, each through
            // BillMonthlyStatisticsInfoBean.writeToParcel.
            dest.writeTypedList(mDataList);
        }

        @Override
        public String toString() {
            return "BillMonthlyStatisticsDataList{" +
                    "mDataList=" + mDataList +
                    '}';
        }
    }
}
