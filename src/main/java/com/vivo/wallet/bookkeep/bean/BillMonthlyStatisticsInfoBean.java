/*
 * Deprecated per-event monthly statistics entry. Gson fills it from the "eventName", "amount",
 * "proportion" and "count" keys, and it is parceled for transfer between components. The Parcel
 * constructor reads the four fields in the same order writeToParcel writes them, and the two must
 * stay matched.
 */
package com.vivo.wallet.bookkeep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class BillMonthlyStatisticsInfoBean implements Parcelable {
    /**
     * 花销事件名称
     */
    @SerializedName("eventName") private String mEventName;

    /**
     * 总支出
     */
    @SerializedName("amount") private String mAmount;

    /**
     * 比例
     */
    @SerializedName("proportion") private float mProportion;

    /**
     * 次数
     */
    @SerializedName("count") private int mCount;

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        this.mEventName = eventName;
    }

    /**
     * The amount stays a string in whatever format it arrived, unlike proportion and count, which
     * are numeric.
     */
    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    /**
     * The proportion is a float stored as received, and this class does not check its range or
     * scale.
     */
    public float getProportion() {
        return mProportion;
    }

    public void setProportion(float proportion) {
        this.mProportion = proportion;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /**
     * No-arg constructor for Gson and for manual creation; the Parcel constructor is the other way
     * instances are made.
     */
    public BillMonthlyStatisticsInfoBean() {
    }

    public static final Creator<BillMonthlyStatisticsInfoBean> CREATOR = new Creator<BillMonthlyStatisticsInfoBean>() {
        @Override
        public BillMonthlyStatisticsInfoBean createFromParcel(Parcel in) {
            return new BillMonthlyStatisticsInfoBean(in);
        }

        @Override
        public BillMonthlyStatisticsInfoBean[] newArray(int size) {
            return new BillMonthlyStatisticsInfoBean[size];
        }
    };

    /**
     * Reads string, string, float, int to mirror writeToParcel; changing the order on one side
     * makes later reads pick up values of the wrong type.
     */
    protected BillMonthlyStatisticsInfoBean(Parcel in) {
        mEventName = in.readString();
        mAmount = in.readString();
        mProportion = in.readFloat();
        mCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEventName);
        dest.writeString(mAmount);
        dest.writeFloat(mProportion);
        dest.writeInt(mCount);
    }

    @Override
    public String toString() {
        return "BillMonthlyStatisticsInfoBean{" +
                "mEventName='" + mEventName + '\'' +
                ", mAmount='" + mAmount + '\'' +
                ", mProportion='" + mProportion + '\'' +
                ", mCount=" + mCount +
                '}';
    }
}
