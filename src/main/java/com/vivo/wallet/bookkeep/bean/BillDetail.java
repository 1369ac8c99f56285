/*
 * Models one income or expense bill. Gson fills it from the server's JSON keys, and it also
 * carries local-only fields: a local ID, cache and delete flags, and a marker for placeholder list
 * rows. A bill can be parceled, compared, hashed and shallow-copied. Parceling covers a fixed
 * subset of fields in a fixed order, so the Parcel constructor and writeToParcel must stay in
 * step; the totals and the empty-view flag are not parceled. Equality and hashing rest on identity
 * and content fields and leave out the update time, the currency type and the flags.
 */
package com.vivo.wallet.bookkeep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.toast.WalletLogger;

import java.util.Objects;

/**
 * Cloneable is implemented so that super.clone() in clone() produces a field-by-field shallow copy
 * instead of throwing CloneNotSupportedException.
 */
public class BillDetail implements Parcelable, Cloneable {
    // 收入
    public static final int BILL_TYPE_INCOME = 1;
    // 支出
    public static final int BILL_TYPE_EXPENSE = 0;
    /**
     * Log tag used when clone() catches an exception.
     */
    private static final String TAG = "BillDetail";
    /**
     * 本地 ID
     **/
    private long mLocalId;

    /**
     * 全局UID
     */
    @SerializedName("guid")
    private long mGlobalUid;
    private String mUid;
    private String mOpenId;
    /**
     * event name
     */
    @SerializedName("eventName") private String mEventName;

    /**
     * create time
     */
    @SerializedName("createTime") private long mCreateTimestamp;

    /**
     * update time
     */
    @SerializedName("timestamp") private long mUpdateTimestamp;

    /**
     * bill type income & expense
     */
    @SerializedName("incomeOrExpenses") private int mBillType;

    /**
     * bill content
     */
    @SerializedName("billContent") private String mBillContent;

    /**
     * 金额
     */
    @SerializedName("currencyData") private String mCurrentData;

    /**
     * 币种
     */
    @SerializedName("currencyType") private String mCurrentType;

    /**
     * bill source
     */
    @SerializedName("packageName") private String mBillSource;

    /**
     * The aggregate totals below are kept as strings exactly as received. toString prints them,
     * but they are neither parceled nor compared in equals.
     */
    @SerializedName("incomeTotal") private String mIncomeTotal;

    /**
     * 支出总额
     */
    @SerializedName("expensesTotal") private String mExpensesTotal;

    /**
     * 本月份收入总额
     */
    @SerializedName("monthIncomeTotal") private String mMonthIncomeTotal;

    /**
     * 本月份支出总额
     */
    @SerializedName("monthExpensesTotal") private String mMonthExpensesTotal;
    /**
     * Local flags stored as int rather than boolean; they travel through the parcel but do not
     * affect equals or hashCode.
     */
    private int mIsBillDelete;
    private int mIsCache;
    /**
     * Server record id mapped from "id"; equals compares it, but hashCode leaves it out.
     */
    @SerializedName("id")
    private long mId;
    /**
     * Marks a placeholder row that holds no bill data; setEmptyView sets it, and it is neither
     * parceled nor compared.
     */
    private boolean mIsEmptyView;

    /**
     * No-arg constructor that Gson uses and that clone() uses for its fallback instance.
     */
    public BillDetail() {
    }

    public boolean isEmptyView() {
        return mIsEmptyView;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getMonthIncomeTotal() {
        return mMonthIncomeTotal;
    }

    public void setMonthIncomeTotal(String monthIncomeTotal) {
        mMonthIncomeTotal = monthIncomeTotal;
    }

    public String getMonthExpensesTotal() {
        return mMonthExpensesTotal;
    }

    public void setMonthExpensesTotal(String monthExpensesTotal) {
        mMonthExpensesTotal = monthExpensesTotal;
    }

    public String getIncomeTotal() {
        return mIncomeTotal;
    }

    public void setIncomeTotal(String incomeTotal) {
        mIncomeTotal = incomeTotal;
    }

    public String getExpensesTotal() {
        return mExpensesTotal;
    }

    public void setExpensesTotal(String expensesTotal) {
        mExpensesTotal = expensesTotal;
    }

    public void setEmptyView(boolean emptyData) {
        mIsEmptyView = emptyData;
    }

    /**
     * Rebuilds bills from a Parcel by delegating to the protected Parcel constructor.
     */
    public static final Creator<BillDetail> CREATOR = new Creator<BillDetail>() {
        @Override
        public BillDetail createFromParcel(Parcel in) {
            return new BillDetail(in);
        }
        @Override
        public BillDetail[] newArray(int size) {
            return new BillDetail[size];
        }
    };

    /**
     * Reads fifteen values in the exact order writeToParcel writes them. Inserting, removing or
     * reordering a field on only one side shifts every later read and corrupts the copy.
     */
    protected BillDetail(Parcel in) {
        mLocalId = in.readLong();
        mGlobalUid = in.readLong();
        mUid = in.readString();
        mOpenId = in.readString();
        mEventName = in.readString();
        mCreateTimestamp = in.readLong();
        mUpdateTimestamp = in.readLong();
        mBillType = in.readInt();
        mBillContent = in.readString();
        mCurrentData = in.readString();
        mCurrentType = in.readString();
        mBillSource = in.readString();
        mIsBillDelete = in.readInt();
        mIsCache = in.readInt();
        mId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor relies on: local ID, global UID,
        // uid, openId, event name, create time, update time, type, content, amount, currency,
        // source, the delete and cache flags, then mId.
        dest.writeLong(mLocalId);
        dest.writeLong(mGlobalUid);
        dest.writeString(mUid);
        dest.writeString(mOpenId);
        dest.writeString(mEventName);
        dest.writeLong(mCreateTimestamp);
        dest.writeLong(mUpdateTimestamp);
        dest.writeInt(mBillType);
        dest.writeString(mBillContent);
        dest.writeString(mCurrentData);
        dest.writeString(mCurrentType);
        dest.writeString(mBillSource);
        dest.writeInt(mIsBillDelete);
        dest.writeInt(mIsCache);
        dest.writeLong(mId);
    }

    public long getGlobalUid() {
        return mGlobalUid;
    }

    public void setGlobalUid(long mGlobalUid) {
        this.mGlobalUid = mGlobalUid;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String mEventName) {
        this.mEventName = mEventName;
    }

    public long getCreateTimestamp() {
        return mCreateTimestamp;
    }

    public void setCreateTimestamp(long mCreateTimestamp) {
        this.mCreateTimestamp = mCreateTimestamp;
    }

    public long getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    public void setUpdateTimestamp(long mUpdateTimestamp) {
        this.mUpdateTimestamp = mUpdateTimestamp;
    }

    /**
     * Expected to hold BILL_TYPE_INCOME (1) or BILL_TYPE_EXPENSE (0), but whatever int arrived
     * under "incomeOrExpenses" is stored unchecked.
     */
    public int getBillType() {
        return mBillType;
    }

    public void setBillType(int mBillType) {
        this.mBillType = mBillType;
    }

    public String getBillContent() {
        return mBillContent;
    }

    public void setBillContent(String mBillContent) {
        this.mBillContent = mBillContent;
    }

    /**
     * The amount is the raw "currencyData" string, and nothing in this class parses it as a
     * number.
     */
    public String getCurrentData() {
        return mCurrentData;
    }

    public void setCurrentData(String mCurrentData) {
        this.mCurrentData = mCurrentData;
    }

    public String getCurrentType() {
        return mCurrentType;
    }

    public void setCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    public String getBillSource() {
        return mBillSource;
    }

    public void setBillSource(String mBillSource) {
        this.mBillSource = mBillSource;
    }

    /**
     * 获取本地ID
     *
     * @return localId
     */
    public long getLocalId() {
        return mLocalId;
    }

    /**
     * 设置本地ID
     *
     * @param localId 本地ID
     */
    public void setLocalId(long localId) {
        mLocalId = localId;
    }

    public int getIsBillDelete() {
        return mIsBillDelete;
    }

    public void setIsBillDelete(int isBillDelete) {
        this.mIsBillDelete = isBillDelete;
    }

    public int getIsCache() {
        return mIsCache;
    }

    public void setIsCache(int isCache) {
        this.mIsCache = isCache;
    }


    /**
     * Two bills are equal when they are the same class and match on global UID, local ID, create
     * time, bill type, event name, content, amount, source and mId, with strings compared
     * null-safely through Objects.equals. For example, two copies that differ only in
     * mUpdateTimestamp or mCurrentType are equal. Objects.equals boxes mId to Long, which compares
     * by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BillDetail that = (BillDetail) o;
        return mGlobalUid == that.mGlobalUid && mLocalId == that.mLocalId &&
                mCreateTimestamp == that.mCreateTimestamp && mBillType == that.mBillType &&
                Objects.equals(mEventName, that.mEventName) &&
                Objects.equals(mBillContent, that.mBillContent) &&
                Objects.equals(mCurrentData, that.mCurrentData) &&
                Objects.equals(mBillSource, that.mBillSource)
                && Objects.equals(mId, that.mId);
    }

    @Override
    public int hashCode() {
        // Hashes the fields equals compares except mId. Bills equal under equals therefore always
        // hash alike, and bills that differ only in mId land in the same bucket.
        return Objects.hash(mGlobalUid,
                mLocalId, mEventName, mCreateTimestamp, mBillType, mBillContent, mCurrentData,
                mBillSource);
    }

    /**
     * Returns a shallow copy from Object.clone, so the copy shares the original's String
     * references. The BillDetail created first is returned only if super.clone() throws; the
     * failure is then logged, and an all-default bill comes back instead of an exception.
     */
    @Override
    public BillDetail clone() {
        BillDetail stu = new BillDetail();
        try {
            stu = (BillDetail) super.clone();
        } catch (Exception e) {
            WalletLogger.error(TAG, "clone exception ", e);
        }
        return stu;
    }

    @Override
    public String toString() {
        // Includes the totals and the empty-view flag but omits mId and mOpenId.
        return "BillDetail{" +
                "mLocalId=" + mLocalId +
                ", mGlobalUid=" + mGlobalUid +
                ", mUid='" + mUid + '\'' +
                ", mEventName='" + mEventName + '\'' +
                ", mCreateTimestamp=" + mCreateTimestamp +
                ", mUpdateTimestamp=" + mUpdateTimestamp +
                ", mBillType=" + mBillType +
                ", mBillContent='" + mBillContent + '\'' +
                ", mCurrentData='" + mCurrentData + '\'' +
                ", mCurrentType='" + mCurrentType + '\'' +
                ", mBillSource='" + mBillSource + '\'' +
                ", mIncomeTotal='" + mIncomeTotal + '\'' +
                ", mExpensesTotal='" + mExpensesTotal + '\'' +
                ", mMonthIncomeTotal='" + mMonthIncomeTotal + '\'' +
                ", mMonthExpensesTotal='" + mMonthExpensesTotal + '\'' +
                ", mIsBillDelete=" + mIsBillDelete +
                ", mIsCache=" + mIsCache +
                ", mIsEmptyView=" + mIsEmptyView +
                '}';
    }
}
