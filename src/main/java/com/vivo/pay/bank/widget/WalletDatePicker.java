/*
 * Wraps three scroll pickers for day, month and year inside a FrameLayout and keeps them in step
 * with one Calendar holding the selected date. Picker scrolls call updateDate, which rebuilds the
 * date in tempCalendar and passes it to setDate. setDate clamps the date between minCalendar and
 * maxCalendar, repositions the spinners, and notifies the set listener. The constructor must run
 * in order: read the date pattern, create the calendars through setCurrentLocale, then init, which
 * inflates the layout, binds and orders the pickers, and loads the default range and today's date.
 * Instance state saves only year, month and day, and restores them through the same clamping path.
 */
package com.vivo.pay.bank.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.resources.component.ScrollNumPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WalletDatePicker extends FrameLayout {

    /**
     * Which on-screen view each picker field points at is decided in setupPickers from the date
     * pattern, so these need not match the view ids of the same name.
     */
    private ScrollNumPicker dayPicker;
    private ScrollNumPicker monthPicker;
    private ScrollNumPicker yearPicker;

    /**
     * Told of month and year scrolls only, with the year and month just computed in tempCalendar.
     */
    private OnDateChangedListener onSelectChangedListener;

    /**
     * Set only through initDate; init passes null, so no set callback fires until a caller
     * supplies one.
     */
    private OnDateSetListener onDateSetListener;

    private Locale locale;
    /**
     * Scratch calendar reused by setMinDate, setMaxDate, updateDate and init; its value is only
     * meaningful right after the method that last wrote it.
     */
    private Calendar tempCalendar = null;
    private Calendar minCalendar = null;
    private Calendar maxCalendar = null;
    private Calendar currentCalendar = null;

    /**
     * Bounds for the year picker range and for the min and max dates set in init, January 1 of
     * minYear through December 31 of maxYear.
     */
    private int minYear = 1900;
    private int maxYear = 2100;

    private int firstMonth = 1;
    private int monthCount = 12;

    private final String datePattern;
    private final Map<String, String> monthIndices = new HashMap<>();
    /**
     * Filled by initMonthNames; the array index is the 0-based Calendar month, so
     * monthNames[currentCalendar.get(MONTH)] finds the label to scroll to.
     */
    private final String monthNames[] = new String[monthCount];

    /**
     * Reads the system setting "use_thai_calendar"; only the string "1" turns on Buddhist-era year
     * display, and a missing setting counts as off.
     */
    public static boolean isThaiCalendar(Context context) {
        if ("1".equals(Settings.System
                .getString(context.getContentResolver(), "use_thai_calendar"))) {
            return true;
        }
        return false;
    }

    /**
     * Takes the pattern of the default locale's FULL date format, falling back to "yyyy-MM-dd"
     * when the format is not a SimpleDateFormat; setupPickers reads field order from it.
     */
    public static String getDatePattern(Context context) {
        String ret = null;

        DateFormat format = DateFormat
                .getDateInstance(DateFormat.FULL);
        if (format instanceof SimpleDateFormat) {
            ret = ((SimpleDateFormat) format).toPattern();
        } else {
            LogUtil.w("BBKDatePicker", "can't get DateFormat for SimpleDateFormat");
        }

        if (ret == null) {
            ret = "yyyy-MM-dd";
        }

        LogUtil.d("BBKDatePicker", "DateFormat : " + ret);
        return ret;
    }

    public static boolean isRtlDefaultLocale() {
        return isRtlLocale(Locale.getDefault());
    }

    /**
     * Judges direction from the first character of the locale's display name: a Hebrew or Arabic
     * script letter there means right-to-left.
     */
    public static boolean isRtlLocale(Locale locale) {
        final byte dir = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * The locale is fixed to Locale.CHINA, so month labels are numbers and the Chinese unit texts
     * are shown; the calendars are created here because setCurrentLocale replaces nulls with new
     * instances.
     */
    public WalletDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.datePattern = getDatePattern(context);
        setCurrentLocale(Locale.CHINA);
        init(context);
    }

    public WalletDatePicker(Context context) {
        this(context, null);
    }

    public WalletDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public long getMinDate() {
        return this.minCalendar.getTimeInMillis();
    }

    /**
     * The min calendar starts as the current time, so only a later date causes a change; the
     * current date is pulled up to the new minimum if it falls below it.
     */
    public void setMinDate(long minDate) {
        this.tempCalendar.setTimeInMillis(minDate);
        // Fields 1 and 6 are YEAR and DAY_OF_YEAR.
        // The same day changes nothing.
        if (this.tempCalendar.get(1) == this.minCalendar.get(1)) {
            if (this.tempCalendar.get(6) == this.minCalendar.get(6)) {
                return;
            }
        }
        this.minCalendar.setTimeInMillis(minDate);
        if (this.currentCalendar.before(this.minCalendar)) {
            this.currentCalendar.setTimeInMillis(this.minCalendar.getTimeInMillis());
        }
        updateSpinners();
    }

    public long getMaxDate() {
        return this.maxCalendar.getTimeInMillis();
    }

    /**
     * Mirrors setMinDate: an equal year and day of year returns early, otherwise the current date
     * is pulled down to the new maximum when it lies past it.
     */
    public void setMaxDate(long maxDate) {
        this.tempCalendar.setTimeInMillis(maxDate);
        if (this.tempCalendar.get(1) == this.maxCalendar.get(1)) {
            if (this.tempCalendar.get(6) == this.maxCalendar.get(6)) {
                return;
            }
        }
        this.maxCalendar.setTimeInMillis(maxDate);
        if (this.currentCalendar.after(this.maxCalendar)) {
            this.currentCalendar.setTimeInMillis(this.maxCalendar.getTimeInMillis());
        }
        updateSpinners();
    }

    /**
     * Handles the event itself and reports it as consumed, so child pickers do not add their own
     * text.
     */
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        onPopulateAccessibilityEvent(event);
        return true;
    }

    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Flag 20 is FORMAT_SHOW_DATE plus FORMAT_SHOW_YEAR, so the spoken text is the full
        // selected date.
        event.getText().add(DateUtils.formatDateTime(getContext(), this.currentCalendar
                .getTimeInMillis(), 20));
    }

    protected void onConfigurationChanged(Configuration confi) {
        super.onConfigurationChanged(confi);
        setCurrentLocale(Locale.CHINA);
    }

    /**
     * Rebuilding each calendar for a new locale keeps its instant through toLocaleCalendar;
     * calling again with an equal locale changes nothing.
     */
    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        this.tempCalendar = toLocaleCalendar(this.tempCalendar, locale);
        this.minCalendar = toLocaleCalendar(this.minCalendar, locale);
        this.maxCalendar = toLocaleCalendar(this.maxCalendar, locale);
        this.currentCalendar = toLocaleCalendar(this.currentCalendar, locale);
    }

    private Calendar toLocaleCalendar(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return Calendar.getInstance(locale);
        }
        long ms = calendar.getTimeInMillis();
        Calendar recreated = Calendar.getInstance(locale);
        recreated.setTimeInMillis(ms);
        return recreated;
    }

    /**
     * Unchanged dates return early, so scrolling back onto the current value sends no
     * accessibility event or listener call.
     */
    public void setDate(int year, int month, int dayOfMonth) {
        if (!isDifferentDate(year, month, dayOfMonth)) {
            return;
        }
        setClampedDate(year, month, dayOfMonth);
        updateSpinners();
        onPickersReady();
        notifyDateChanged();
    }

    /**
     * Restores only this view's own state, not the children's; the pickers are repositioned from
     * SavedState in onRestoreInstanceState instead.
     */
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), getYear(), getMonth(), getDayOfMonth());
    }

    /**
     * The cast assumes the state came from onSaveInstanceState; unlike setDate, restoring fires no
     * listener.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        WalletDatePicker.SavedState ss = (WalletDatePicker.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setClampedDate(ss.mYear, ss.mMonth, ss.mDay);
        updateSpinners();
        onPickersReady();
    }

    /**
     * Sets the date without the isDifferentDate check and without notifying; the listener given
     * here is stored only afterwards, so it is not called for this initial date.
     */
    public void initDate(int year, int month, int dayOfMonth, OnDateSetListener onDateSetListener) {
        setClampedDate(year, month, dayOfMonth);
        updateSpinners();
        onPickersReady();
        this.onDateSetListener = onDateSetListener;
    }

    /**
     * Month is 0-based as in Calendar, so callers must pass 0 for January.
     */
    private boolean isDifferentDate(int year, int month, int dayOfMonth) {
        return (this.currentCalendar.get(1) !=
                year || this.currentCalendar.get(2) != month || this.currentCalendar.get(5) != dayOfMonth);
    }

    /**
     * Calendar is lenient by default, so out-of-range fields roll over: month 1 with day 31
     * becomes early March before clamping to the min and max dates.
     */
    private void setClampedDate(int year, int month, int dayOfMonth) {
        this.currentCalendar.set(year, month, dayOfMonth);
        if (this.currentCalendar.before(this.minCalendar)) {
            this.currentCalendar.setTimeInMillis(this.minCalendar.getTimeInMillis());
        } else if (this.currentCalendar.after(this.maxCalendar)) {
            this.currentCalendar.setTimeInMillis(this.maxCalendar.getTimeInMillis());
        }
    }

    private void onPickersReady() {
    }

    private void updateSpinners() {
        // The day range follows the length of the current month, for example 1 to 29 for February
        // of a leap year, before the day is scrolled into place.
        this.dayPicker.setNumberRange(1, this.currentCalendar.getActualMaximum(5), 5);
        this.dayPicker.setScrollItemPositionByRange(this.currentCalendar.get(5));
        this.monthPicker.setScrollItemPositionByRange(this.monthNames[this.currentCalendar.get(2)]);
        // The Thai (Buddhist era) calendar counts years 543 ahead of the Gregorian one
        if (isThaiCalendar(getContext())) {
            this.yearPicker.setScrollItemPositionByRange(this.currentCalendar.get(1) + 543);
        } else {
            this.yearPicker.setScrollItemPositionByRange(this.currentCalendar.get(1));
        }
    }

    public int getYear() {
        return this.currentCalendar.get(1);
    }

    public int getMonth() {
        return this.currentCalendar.get(2);
    }

    public int getDayOfMonth() {
        return this.currentCalendar.get(5);
    }

    /**
     * Event type 4 is TYPE_VIEW_SELECTED. Before notifying, a year above maxYear is set back to
     * maxYear directly in currentCalendar without re-clamping the month or day.
     */
    private void notifyDateChanged() {
        sendAccessibilityEvent(4);
        if (this.onDateSetListener != null) {
            if (getYear() > this.maxYear) {
                currentCalendar.set(1, Integer.parseInt("" + this.maxYear));
            }
            this.onDateSetListener.onDateSet(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    protected void inflateLayout(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(BankResources.LayoutRes.date_picker, this, true);
    }


    /**
     * Parses the picker's value and applies it to one field; a parse failure, such as a null month
     * label lookup, is logged and leaves the date unchanged.
     */
    public void updateDate(String time, DateType type) {
        try {
            int value = Integer.parseInt(time);
            // Starting from a copy of the current date keeps the fields not being changed. A month
            // or year change keeps the day within the new month: January 31 with month set to 1
            // becomes February 28 or 29.
            this.tempCalendar.setTimeInMillis(this.currentCalendar.getTimeInMillis());
            int day = this.tempCalendar.get(5);
            if (type != DateType.DAY) {
                // Parking the day on 1 before moving month or year stops leniency from rolling a
                // day like 31 into the following month.
                this.tempCalendar.set(5, 1);
            }
            if (type == DateType.DAY) {
                this.tempCalendar.set(5, value);
            } else if (type == DateType.MONTH) {
                this.tempCalendar.set(2, value);
            } else if (type == DateType.YEAR) {
                if (isThaiCalendar(getContext())) {
                    // Buddhist-era values are shifted back, so 2600 from the picker is stored as
                    // Gregorian year 2057.
                    this.tempCalendar.set(1, value - 543);
                } else {
                    this.tempCalendar.set(1, value);
                }
            }
            if (type != DateType.DAY) {
                this.tempCalendar.set(5, Math.min(day, this.tempCalendar.getActualMaximum(5)));
            }
            // setDate then does the clamping and notifying; tempCalendar keeps this unclamped
            // result for the listener calls in init.
            setDate(this.tempCalendar.get(1), this.tempCalendar.get(2), this.tempCalendar.get(5));
        } catch (Exception e) {
            LogUtil.d("BBKDatePicker", "updateDate:" + e.getMessage());
        }
    }

    /**
     * Binds the pickers, then reorders which view plays which role to match the field order in the
     * locale's date pattern and sets each view's item alignment.
     */
    private void setupPickers() {
        this.dayPicker = (ScrollNumPicker) findViewById(BankResources.IdRes.day);
        this.monthPicker = (ScrollNumPicker) findViewById(BankResources.IdRes.month);
        this.yearPicker = (ScrollNumPicker) findViewById(BankResources.IdRes.year);
        this.yearPicker.setVibrateNumber(101);
        this.monthPicker.setVibrateNumber(102);
        this.dayPicker.setVibrateNumber(103);

        final boolean rtlLocale = isRtlDefaultLocale();
        // Even cases are left-to-right layouts, odd cases right-to-left ones
        int layoutCase = rtlLocale ? 1 : 0;
        // Upper-casing lets 'd', 'M' and 'y' all be found; a letter not in the pattern gives index
        // -1, which fails both reorder tests below.
        String datePattern = this.datePattern.toUpperCase();
        int dayIndex = datePattern.indexOf('D');
        int monthIndex = datePattern.indexOf('M');
        int yearIndex = datePattern.indexOf('Y');

        LogUtil.d("BBKDatePicker", "dayIndex[" + dayIndex + "] monthIndex["
                + monthIndex + "] yearIndex[" + yearIndex + "]");

        if (locale.getLanguage().equals("ar")) {
            LogUtil.d("BBKDatePicker", "revert date sequence anim at Arabic");
            // Mirrors each index across the pattern, so in a pattern of length 10 index 0 becomes
            // 9, reversing the field order.
            dayIndex = datePattern.length() - 1 - dayIndex;
            monthIndex = datePattern.length() - 1 - monthIndex;
            yearIndex = datePattern.length() - 1 - yearIndex;
        }

        // Day before month before year: the views with the year and day ids swap roles, and their
        // widths are swapped too, so each view gets the width meant for its new field.
        if (((dayIndex >= 0) && dayIndex < monthIndex) && (monthIndex < yearIndex)) {
            this.dayPicker = ((ScrollNumPicker) findViewById(BankResources.IdRes.year));
            this.monthPicker = ((ScrollNumPicker) findViewById(BankResources.IdRes.month));
            this.yearPicker = ((ScrollNumPicker) findViewById(BankResources.IdRes.day));

            layoutCase = 3;

            ViewGroup.LayoutParams yearLayoutParams = this.dayPicker.getLayoutParams();
            ViewGroup.LayoutParams dayLayoutParams = this.yearPicker.getLayoutParams();
            int temp = yearLayoutParams.width;
            yearLayoutParams.width = dayLayoutParams.width;
            dayLayoutParams.width = temp;
            this.dayPicker.setLayoutParams(yearLayoutParams);
            this.yearPicker.setLayoutParams(dayLayoutParams);


            if (rtlLocale) {
                layoutCase = 2;
            }
        } else if (((monthIndex >= 0) && monthIndex < dayIndex) && (dayIndex < yearIndex)) {
            this.dayPicker = ((ScrollNumPicker) findViewById(BankResources.IdRes.month));
            this.monthPicker = ((ScrollNumPicker) findViewById(BankResources.IdRes.year));
            this.yearPicker = ((ScrollNumPicker) findViewById(BankResources.IdRes.day));

            ViewGroup.LayoutParams yearLayoutParams = this.monthPicker.getLayoutParams();
            ViewGroup.LayoutParams dayLayoutParams = this.yearPicker.getLayoutParams();
            int temp = yearLayoutParams.width;
            yearLayoutParams.width = dayLayoutParams.width;
            dayLayoutParams.width = temp;
            this.monthPicker.setLayoutParams(yearLayoutParams);
            this.yearPicker.setLayoutParams(dayLayoutParams);

            layoutCase = 5;
            if (rtlLocale) {
                layoutCase = 4;
            }
        }

        LogUtil.d("BBKDatePicker", "layoutCase:" + layoutCase);
        // Even cases are the left-to-right layouts; each branch pairs a layout order with its own
        // alignment values for the three pickers.
        switch (layoutCase) {
            case 0:
            case 2:
                this.yearPicker.setItemAlign(2);
                this.monthPicker.setItemAlign(0);
                this.dayPicker.setItemAlign(1);
                return;
            case 1:
            case 3:
                this.yearPicker.setItemAlign(1);
                this.monthPicker.setItemAlign(0);
                this.dayPicker.setItemAlign(2);
                return;

            case 4:
                this.yearPicker.setItemAlign(2);
                this.monthPicker.setItemAlign(1);
                this.dayPicker.setItemAlign(0);
                return;
            case 5:
                this.yearPicker.setItemAlign(1);
                this.monthPicker.setItemAlign(2);
                this.dayPicker.setItemAlign(0);
                return;
            default:
                return;
        }
    }

    /**
     * With a language other than "zh", the short month names from the locale's calendar are used;
     * for "zh", the plain numbers 1 to 12 are used. Each label maps back to its 0-based index as a
     * string, so "1" maps to "0".
     */
    private void initMonthNames() {
        boolean isEnglish = !this.locale.getLanguage().equals("zh");
        Calendar calendar = Calendar.getInstance(this.locale);
        calendar.set(5, 1);
        int monthNum;
        if (isEnglish) {
            monthNum = calendar.getActualMinimum(Calendar.MONTH);
        } else {
            monthNum = 1;
        }
        for (int i = 0; i < 12; i++) {
            if (isEnglish) {
                calendar.set(2, monthNum);
                this.monthNames[i] = calendar.getDisplayName(2, 1, locale);
            } else {
                this.monthNames[i] = Integer.toString(monthNum);
            }
            // A locale with no short name for a month falls back to the month number, so no array
            // slot stays null.
            if (this.monthNames[i] == null) {
                this.monthNames[i] = Integer.toString(monthNum);
                LogUtil.e("BBKDatePicker", "get locale name for month " + monthNum + " failed");
            }
            this.monthIndices.put(this.monthNames[i], Integer.toString(i));
            monthNum++;
        }
    }

    /**
     * Order matters: the layout must be inflated before findViewById in setupPickers, month names
     * must exist before setTextItems, and the min and max dates must be set before initDate so the
     * initial date is clamped.
     */
    private void init(Context context) {
        inflateLayout(context);
        setupPickers();
        initMonthNames();
        this.dayPicker.setNumberRange(1, currentCalendar.getActualMaximum(5), 5);
        this.dayPicker.setOnSelectChangedListener(new ScrollNumPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String s, String unit) {
                updateDate(unit, DateType.DAY);
            }
        });
        this.monthPicker.setTextItems(monthNames, 5);
        this.monthPicker.setOnSelectChangedListener(new ScrollNumPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String s, String unit) {
                // The month picker reports its label, which monthIndices turns back into the
                // 0-based month that updateDate expects.
                updateDate(monthIndices.get(unit), DateType.MONTH);
                if (onSelectChangedListener != null) {
                    onSelectChangedListener.onDateChanged(tempCalendar.get(1), tempCalendar.get(2), DateType.MONTH);
                }
            }
        });
        if (isThaiCalendar(context)) {
            // With the Thai setting on, the year range is shifted by 543 to match the Buddhist-era
            // values updateSpinners scrolls to.
            this.yearPicker.setNumberRange(minYear + 543, maxYear + 543, 5);
        } else {
            this.yearPicker.setNumberRange(minYear, maxYear, 5);
        }
        this.yearPicker.setOnSelectChangedListener(new ScrollNumPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String s, String unit) {
                updateDate(unit, DateType.YEAR);
                if (onSelectChangedListener != null) {
                    onSelectChangedListener.onDateChanged(tempCalendar.get(1), tempCalendar.get(2), DateType.YEAR);
                }
            }
        });

        if (locale.getLanguage().equals("zh")) {
            this.dayPicker.setPickText(context.getString(BankResources.StringRes.day));
            this.monthPicker.setPickText(context.getString(BankResources.StringRes.month));
            this.yearPicker.setPickText(context.getString(BankResources.StringRes.year));
        }

        // Clearing first zeroes the time fields, so the bounds fall at midnight of January 1 of
        // minYear and December 31 of maxYear.
        tempCalendar.clear();
        tempCalendar.set(minYear, 0, 1);
        setMinDate(tempCalendar.getTimeInMillis());
        tempCalendar.clear();
        tempCalendar.set(maxYear, 11, 31);
        setMaxDate(tempCalendar.getTimeInMillis());
        // Today's date, clamped into the range by initDate, becomes the initial selection.
        this.currentCalendar.setTimeInMillis(System.currentTimeMillis());

        initDate(currentCalendar.get(1), currentCalendar.get(2), currentCalendar.get(5), null);
    }

    public ScrollNumPicker getDayPicker() {
        return this.dayPicker;
    }

    public ScrollNumPicker getMonthPicker() {
        return this.monthPicker;
    }

    public ScrollNumPicker getYearPicker() {
        return this.yearPicker;
    }


    public void setSelectedItemTextColor(int color) {
        this.dayPicker.setSelectedItemTextColor(color);
        this.monthPicker.setSelectedItemTextColor(color);
        this.yearPicker.setSelectedItemTextColor(color);
    }

    public void setOnSelectChangedListener(OnDateChangedListener listener) {
        this.onSelectChangedListener = listener;
    }

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, DateType type);
    }

    public interface OnDateSetListener {
        void onDateSet(WalletDatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
    }

    public enum DateType {
        YEAR,
        MONTH,
        DAY
    }

    /**
     * Carries the selected year, 0-based month and day across state saving.
     */
    private static class SavedState extends View.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final int mDay;
        private final int mMonth;
        private final int mYear;

        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            this.mYear = year;
            this.mMonth = month;
            this.mDay = day;
        }

        private SavedState(Parcel in) {
            super(in);
            this.mYear = in.readInt();
            this.mMonth = in.readInt();
            this.mDay = in.readInt();
        }

        /**
         * Fields are written in the order year, month, day, matching the read order in the Parcel
         * constructor; changing one order requires changing the other.
         */
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.mYear);
            dest.writeInt(this.mMonth);
            dest.writeInt(this.mDay);
        }
    }
}
