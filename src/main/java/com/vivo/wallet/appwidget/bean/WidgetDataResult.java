/*
 * Parcelable Gson model of the widget data answer, nesting a WidgetData with expense, income, bill
 * count and histogram bars, where each bar is itself Parcelable. Gson fills the fields through the
 * SerializedName keys, and the Parcel constructors and writeToParcel methods let the same objects
 * cross process or Intent boundaries. At each level the constructor must read fields in exactly
 * the order writeToParcel writes them: strings, then ints, then nested objects or lists.
 */
package com.vivo.wallet.appwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Server answer for the book-keeping widgets: code ("0" success), message, and the amounts the
 * widget type shows (today / this month, plus the bars of the histogram widgets).
 */
public class WidgetDataResult implements Parcelable {
    @SerializedName("code") private String code;
    @SerializedName("msg") private String message;
    @SerializedName("data") private WidgetData data;

    public WidgetDataResult() {
    }

    /**
     * Reads code, message, then data, mirroring writeToParcel; the class loader lets
     * readParcelable resolve the nested WidgetData type whose name was written alongside it.
     */
    protected WidgetDataResult(Parcel in) {
        code = in.readString();
        message = in.readString();
        data = in.readParcelable(WidgetData.class.getClassLoader());
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public WidgetData getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        // writeParcelable stores the class name before the contents, which is why the reading side
        // needs a class loader; a null data is written and read back as null.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WidgetDataResult> CREATOR = new Creator<WidgetDataResult>() {
        @Override
        public WidgetDataResult createFromParcel(Parcel in) {
            return new WidgetDataResult(in);
        }

        @Override
        public WidgetDataResult[] newArray(int size) {
            return new WidgetDataResult[size];
        }
    };

    /** Amounts of one widget; amounts are decimal strings in yuan. */
    public static class WidgetData implements Parcelable {
        @SerializedName("expense") private String expense;
        @SerializedName("income") private String income;
        @SerializedName("billCount") private int billCount;
        /**
         * Initialised empty so a WidgetData built by its no-arg constructor without a histogram
         * key still has a list; an explicit JSON null or a null list read from a parcel can still
         * leave it null.
         */
        @SerializedName("histogram") private List<Bar> histogram = new ArrayList<>();

        public WidgetData() {
        }

        protected WidgetData(Parcel in) {
            expense = in.readString();
            income = in.readString();
            billCount = in.readInt();
            // createTypedArrayList rebuilds each Bar through Bar.CREATOR, matching writeTypedList
            // on the write side.
            histogram = in.createTypedArrayList(Bar.CREATOR);
        }

        public String getExpense() {
            return expense;
        }

        public String getIncome() {
            return income;
        }

        public int getBillCount() {
            return billCount;
        }

        public List<Bar> getHistogram() {
            // Returns a fresh empty list when the field is null, so callers can iterate without a
            // check; items added to that fallback list are not kept.
            return histogram == null ? new ArrayList<>() : histogram;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(expense);
            dest.writeString(income);
            dest.writeInt(billCount);
            dest.writeTypedList(histogram);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WidgetData> CREATOR = new Creator<WidgetData>() {
            @Override
            public WidgetData createFromParcel(Parcel in) {
                return new WidgetData(in);
            }

            @Override
            public WidgetData[] newArray(int size) {
                return new WidgetData[size];
            }
        };
    }

    /** One histogram bar: its label ("3日", "5月") and amount. */
    public static class Bar implements Parcelable {
        @SerializedName("label") private String label;
        @SerializedName("amount") private String amount;

        public Bar() {
        }

        /**
         * Reads label then amount, the order writeToParcel uses.
         */
        protected Bar(Parcel in) {
            label = in.readString();
            amount = in.readString();
        }

        public String getLabel() {
            return label;
        }

        public String getAmount() {
            return amount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(amount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Bar> CREATOR = new Creator<Bar>() {
            @Override
            public Bar createFromParcel(Parcel in) {
                return new Bar(in);
            }

            @Override
            public Bar[] newArray(int size) {
                return new Bar[size];
            }
        };
    }
}
