/*
 * Gson-mapped month total whose year, month and amount all stay strings. The empty constructor
 * serves Gson; the three-argument one builds a column in code.
 */
package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;

/** One bar of the month chart: year, month and the month's total. */
public class MonthStatColumn {
    @SerializedName("year") private String year;
    @SerializedName("month") private String month;
    @SerializedName("amount") private String amount;

    public MonthStatColumn() {
    }

    public MonthStatColumn(String year, String month, String amount) {
        this.year = year;
        this.month = month;
        this.amount = amount;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getAmount() {
        return amount;
    }
}
