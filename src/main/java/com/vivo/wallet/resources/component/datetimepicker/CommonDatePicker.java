/*
 * Three number wheels let the user pick a year (1970 to 2100), a month and a day. Each wheel's
 * select callback parses the shown text into the matching field. Year and month changes also
 * rebuild the day wheel, because the month's length can change. Every change is then reported to
 * the listener. The month field is 0-based while its wheel shows 1 to 12, and the constructor
 * starts at today's date.
 */
package com.vivo.wallet.resources.component.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vivo.wallet.resources.ResourceIds;
import com.vivo.wallet.resources.component.ScrollNumPicker;

import java.util.Calendar;

/** Year, month and day wheels (month 0-based in the API); the day wheel follows the month's length. */
public class CommonDatePicker extends FrameLayout {
    public interface OnDateChangedListener {
        void onDateChanged(CommonDatePicker view, int year, int month, int day);
    }

    public static final int MIN_YEAR = 1970;
    public static final int MAX_YEAR = 2100;

    private final ScrollNumPicker yearPicker;
    private final ScrollNumPicker monthPicker;
    private final ScrollNumPicker dayPicker;
    private int year;
    private int month;
    private int day;
    private OnDateChangedListener listener;

    public CommonDatePicker(Context context) {
        this(context, null);
    }

    public CommonDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds.layout.common_date_picker, this, true);
        yearPicker = findViewById(ResourceIds.id.year_picker);
        monthPicker = findViewById(ResourceIds.id.month_picker);
        dayPicker = findViewById(ResourceIds.id.day_picker);
        yearPicker.setRange(MIN_YEAR, MAX_YEAR, 5);
        monthPicker.setRange(1, 12, 5);
        // A year change matters for February, so the day wheel is re-sized before the listener
        // hears of the new date.
        yearPicker.setOnSelectChangedListener((pre, now) -> {
            year = Integer.parseInt(now);
            updateDays();
            notifyChanged();
        });
        monthPicker.setOnSelectChangedListener((pre, now) -> {
            // The wheel shows 1 to 12 while the field is 0-based, so a shown "3" is stored as 2.
            month = Integer.parseInt(now) - 1;
            updateDays();
            notifyChanged();
        });
        dayPicker.setOnSelectChangedListener((pre, now) -> {
            day = Integer.parseInt(now);
            notifyChanged();
        });
        Calendar today = Calendar.getInstance();
        init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);
    }

    /**
     * Clearing first drops the current time fields, so only the given year and month count.
     * getActualMaximum then gives that month's length, for example 29 for February of a leap year.
     */
    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Clamps the day before rebuilding the wheel. With day 31 and the month moved to April (index
     * 3), max is 30, so day becomes 30 and the wheel is set to 1..30 at 30.
     */
    private void updateDays() {
        int max = daysInMonth();
        if (day > max) {
            day = max;
        }
        dayPicker.setRange(1, max, 5);
        dayPicker.setScrollItemPositionByRange(day);
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onDateChanged(this, year, month, day);
        }
    }

    /**
     * Out-of-range input is clamped rather than rejected: year to 1970..2100, month to 0..11, and
     * day to at least 1 here and to the month's length in updateDays. The listener is stored last,
     * after the wheels are positioned.
     */
    public void init(int year, int month, int day, OnDateChangedListener listener) {
        this.year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        this.month = Math.max(0, Math.min(11, month));
        this.day = Math.max(1, day);
        yearPicker.setScrollItemPositionByRange(this.year);
        monthPicker.setScrollItemPositionByRange(this.month + 1);
        updateDays();
        this.listener = listener;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }
}
