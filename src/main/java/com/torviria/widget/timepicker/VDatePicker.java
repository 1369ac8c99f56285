/*
 * Keeps one current date in a Calendar and shows it in three optional number columns found by id
 * in an inflated layout. Every change goes through setDate, which fits the day to the month,
 * clamps the whole date to the min and max bounds, then resets each column's range and value in
 * updateColumns. A user turning a column rebuilds the date from the current one with that field
 * replaced and reports the clamped result to the listener; programmatic changes are not reported.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year / month / day picker of three number columns. Months are 0-based as in {@link Calendar}.
 * The chosen date always stays between the min and max dates; the month and day columns follow
 * the year and month chosen. The kit's date dialog ({@link VDatePickerDialog}) shows one.
 */
public class VDatePicker extends LinearLayout {
    /** Receives date changes. */
    public interface OnDateChangedListener {
        void onDateChanged(VDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private VScrollNumberPicker yearPicker;
    private VScrollNumberPicker monthPicker;
    private VScrollNumberPicker dayPicker;
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private final Calendar current = Calendar.getInstance();
    private OnDateChangedListener onDateChangedListener;

    public VDatePicker(Context context) {
        this(context, null);
    }

    public VDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Bounds are set before the columns are looked up, so the first updateColumns has ranges
        // to use.
        minDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        maxDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        initView(context);
        // A layout without one of the ids leaves that column null; every later use checks for null
        // and skips it.
        yearPicker = findViewById(PickerLayouts.ID_YEAR);
        monthPicker = findViewById(PickerLayouts.ID_MONTH);
        dayPicker = findViewById(PickerLayouts.ID_DAY);
        NumberListener listener = new NumberListener();
        for (VScrollNumberPicker p : new VScrollNumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            if (p != null) {
                p.setOnValueChangedListener(listener);
            }
        }
        if (monthPicker != null) {
            // Shows months 1 to 12 while the values stay 0 to 11.
            monthPicker.setFormatter(value -> String.valueOf(value + 1));
        }
        updateColumns();
    }

    /** Puts the three columns into this view. */
    protected void initView(Context context) {
        // Subclasses may inflate another layout here; it must carry the PickerLayouts column ids.
        // Called from the constructor before the id lookups.
        LayoutInflater.from(context).inflate(PickerLayouts.DATE_PICKER, this, true);
    }

    private final class NumberListener implements android.widget.NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
            int year = current.get(Calendar.YEAR);
            int month = current.get(Calendar.MONTH);
            int day = current.get(Calendar.DAY_OF_MONTH);
            if (picker == yearPicker) {
                year = newVal;
            } else if (picker == monthPicker) {
                month = newVal;
            } else {
                // Any picker other than the year and month columns counts as the day column.
                day = newVal;
            }
            // setDate may change the result: from day 31 of month 2, turning the month column to 1
            // gives setDate(year, 1, 31), and in a non-leap year the day is cut to 28.
            setDate(year, month, day);
            if (onDateChangedListener != null) {
                // Reports the stored values, which may differ from newVal after clamping.
                onDateChangedListener.onDateChanged(VDatePicker.this, getYear(), getMonth(), getDayOfMonth());
            }
        }
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        // setDate runs before the listener is stored and never calls it.
        setDate(year, monthOfYear, dayOfMonth);
        onDateChangedListener = listener;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    private void setDate(int year, int month, int day) {
        // clear zeroes every field, time included, so no field from the previous date carries
        // over.
        current.clear();
        // Day 1 first, so getActualMaximum measures this month without the day rolling over into
        // the next.
        current.set(year, month, 1);
        int maxDay = current.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day kept in 1..maxDay: 0 becomes 1, and 31 in a 30-day month becomes 30.
        current.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(maxDay, day)));
        // Outside the bounds the whole bound is copied, time of day included.
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        } else if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
        updateColumns();
    }

    private void updateColumns() {
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        if (yearPicker != null) {
            // Each range is set before its value so the value lies inside it.
            yearPicker.setRange(minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR));
            yearPicker.setValue(year);
        }
        if (monthPicker != null) {
            // Only the boundary years narrow the months: with the minimum in month 2 of the
            // current year, the months run 2 to 11.
            int minMonth = year == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : 0;
            int maxMonth = year == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : 11;
            monthPicker.setRange(minMonth, maxMonth);
            monthPicker.setValue(month);
        }
        if (dayPicker != null) {
            boolean minYm = year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH);
            boolean maxYm = year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH);
            // Days narrow only in the boundary year and month; otherwise they run from 1 to the
            // month's length.
            int minDay = minYm ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
            int maxDay = maxYm ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayPicker.setRange(minDay, maxDay);
            dayPicker.setValue(current.get(Calendar.DAY_OF_MONTH));
        }
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    public void setMinDate(long minMillis) {
        minDate.setTimeInMillis(minMillis);
        // A new minimum past the maximum pulls the maximum up to it, so the range never inverts;
        // the current date is then clamped again.
        if (maxDate.before(minDate)) {
            maxDate.setTimeInMillis(minMillis);
        }
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    public void setMaxDate(long maxMillis) {
        maxDate.setTimeInMillis(maxMillis);
        // The same guard in reverse: the minimum is pulled down to the new maximum.
        if (minDate.after(maxDate)) {
            minDate.setTimeInMillis(maxMillis);
        }
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    public long getMinDate() {
        return minDate.getTimeInMillis();
    }

    public long getMaxDate() {
        return maxDate.getTimeInMillis();
    }

    /** Limits the years to [minYear, maxYear] (from 1 January to 31 December). */
    public void setYearRange(int minYear, int maxYear) {
        // A local calendar, cleared, so the minimum starts at midnight and the maximum ends at
        // 23:59:59 with zero milliseconds.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(minYear, Calendar.JANUARY, 1);
        long min = c.getTimeInMillis();
        c.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        maxDate.setTimeInMillis(c.getTimeInMillis());
        minDate.setTimeInMillis(min);
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    public void setDayVisible(boolean visible) {
        if (dayPicker != null) {
            // Hiding a column does not change the date; its day or month still counts in clamping
            // and in what the listener hears.
            dayPicker.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMonthVisible(boolean visible) {
        if (monthPicker != null) {
            monthPicker.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public VScrollNumberPicker getYearPicker() {
        return yearPicker;
    }

    public VScrollNumberPicker getMonthPicker() {
        return monthPicker;
    }

    public VScrollNumberPicker getDayPicker() {
        return dayPicker;
    }
}
