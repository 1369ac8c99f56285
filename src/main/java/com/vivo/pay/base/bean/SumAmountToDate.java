/*
 * Holder for one date's total amount and total discount amount, kept as strings in whatever format
 * the caller supplies.
 */
package com.vivo.pay.base.bean;

public class SumAmountToDate {
    private String mDate;
    private String mTotalAmount;
    private String mTotalDiscountAmt;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    /**
     * Returns the value stored by setTotalDiscountAmt. The getter and setter names differ, so
     * callers must use this exact name.
     */
    public String getTotalCDiscountAmt() {
        return mTotalDiscountAmt;
    }

    public void setTotalDiscountAmt(String totalDiscountAmt) {
        this.mTotalDiscountAmt = totalDiscountAmt;
    }
}
