/*
 * A date picker dialog that passes its date and listener to the base dialog and adds setters for
 * hiding the day column, limiting the years and choosing how the dialog can be dismissed. All
 * three range methods end in the same year range on the picker.
 */
package com.vivo.wallet.base.component.view.vivo.timepicker;

import android.content.Context;

import com.torviria.widget.timepicker.VDatePickerDialog;

/** The wallet's date picker dialog (year/month/day; the day column can be hidden). */
public class DatePickerDialog extends VDatePickerDialog {
    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth,
                            int style) {
        super(context, listener, year, monthOfYear, dayOfMonth, style);
    }

    public void setDayVisible(boolean visible) {
        getDatePicker().setDayVisible(visible);
    }

    public void setYearRange(int minYear, int maxYear) {
        getDatePicker().setYearRange(minYear, maxYear);
    }

    /**
     * Same as setYearRange; the arguments are years, not full dates.
     */
    public void setRange(int minYear, int maxYear) {
        setYearRange(minYear, maxYear);
    }

    /**
     * Also only a year range; months and days are not limited.
     */
    public void setDateRange(int minYear, int maxYear) {
        setYearRange(minYear, maxYear);
    }

    /** With false, only the dialog's buttons close it (no tap outside, no back key). */
    public void setAutoDismiss(boolean autoDismiss) {
        setCancelable(autoDismiss);
        setCanceledOnTouchOutside(autoDismiss);
    }

    /**
     * Affects only taps outside; unlike setAutoDismiss, whether the back key cancels is left
     * unchanged.
     */
    public void setTouchOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }
}
