/*
 * Gson-mapped header totals of the bill page; the amounts arrive as text and the server time as a
 * number, and the class only exposes them through getters.
 */
package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;

/** Totals of the bill page header: all-time total, month income and month expense. */
public class BillSummary {
    @SerializedName("serverTime") private long serverTime;
    @SerializedName("totalAmount") private String totalAmount;
    @SerializedName("incomeAmount") private String incomeAmount;
    @SerializedName("expenseAmount") private String expenseAmount;

    public long getServerTime() {
        return serverTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public String getExpenseAmount() {
        return expenseAmount;
    }
}
