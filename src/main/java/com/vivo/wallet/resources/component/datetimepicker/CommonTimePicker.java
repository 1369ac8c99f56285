/*
 * Provides a time-of-day picker built from hour, minute and AM/PM scroll wheels inflated from a
 * layout into this FrameLayout. The selected time is held in the fields hour (always 0–23) and
 * minute (0–59). Setters push those values into the wheels, and the wheel listeners parse the
 * chosen text back into the fields, using isAm to turn a 12-hour display into a 24-hour value.
 * Every change ends in notifyTimeChanged, which sends an accessibility event and then calls the
 * listener. setCurrentLocale must run before initViews because initViews reads the calendar it
 * creates, and SavedState carries hour and minute across view recreation.
 */
package com.vivo.wallet.resources.component.datetimepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.resources.ResourceIds;
import com.vivo.wallet.resources.component.ScrollNumPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Composite picker that keeps one internal 24-hour time and shows it in 24-hour or 12-hour form
 * depending on is24Hour.
 */
public class CommonTimePicker extends FrameLayout {
    private ScrollNumPicker hourPicker, minutePicker, amPmPicker;
    private LinearLayout amPmContainer;
    private TextView hourLabel, minuteLabel;
    private OnTimeChangedListener onTimeChangedListener;
    private Locale currentLocale;
    private Calendar calendar;
    private boolean is24Hour = false;
    /**
     * Always stored in 24-hour form, even when the wheels show 1–12 with an AM/PM choice.
     */
    private int hour = 0;
    private int minute = 0;
    private boolean enabled = true;
    private String[] amPmStrings;
    /**
     * Mirrors the AM/PM wheel; the hour listener reads it to decide whether to add 12 to the
     * picked value.
     */
    private boolean isAm;

    public CommonTimePicker(final Context context) {
        this(context, null);
    }

    public CommonTimePicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTimePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Must come before initViews, which reads calendar to seed the wheels with the current
        // time.
        setCurrentLocale(Locale.getDefault());
        initViews(context);
        // Pushes the initial enabled flag down to all three wheels.
        setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept in a separate field because isEnabled is overridden to return it.
        this.enabled = enabled;
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        amPmPicker.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setCurrentLocale(newConfig.locale);
    }

    private void setCurrentLocale(Locale locale) {
        // On the first call currentLocale is null, and equals(null) is false, so a calendar is
        // always created then.
        if (locale.equals(currentLocale)) {
            return;
        }
        currentLocale = locale;

        calendar = Calendar.getInstance(locale);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    public Integer getCurrentHour() {
        return hour;
    }

    /**
     * Expects a 24-hour value; a null Integer throws on unboxing. The AM/PM wheel is updated too,
     * so 15 moves the hour wheel to 3 and AM/PM to the second string.
     */
    public void setCurrentHour(Integer currentHour) {
        hour = currentHour;
        updateHourPicker();
        updateAmPmPicker();
        notifyTimeChanged();
    }

    public void setIs24HourView(Boolean is24HourView) {
        // Unboxing a null Boolean here throws; when the mode does not change, the items are not
        // rebuilt.
        if (is24Hour == is24HourView) {
            return;
        }
        is24Hour = is24HourView;
        updateLayoutForMode();
    }

    public boolean is24HourView() {
        return is24Hour;
    }

    public Integer getCurrentMinute() {
        return minute;
    }

    public void setCurrentMinute(Integer currentMinute) {
        // The minute wheel's items are "00" to "59", so the value 0–59 lines up with its entry.
        minute = currentMinute;
        minutePicker.setScrollItemPositionByRange(minute);
        notifyTimeChanged();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning true ends the dispatch here, so child views add nothing and only the formatted
        // time is announced.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (is24Hour) {
            flags |= DateUtils.FORMAT_24HOUR;
        } else {
            flags |= DateUtils.FORMAT_12HOUR;
        }

        // The shared calendar is reused; only its hour and minute are set, and FORMAT_SHOW_TIME
        // keeps the date out of the spoken text.
        calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        calendar.set(Calendar.MINUTE, getCurrentMinute());

        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    /**
     * Converts the 24-hour value for display: in 12-hour mode 0 shows as 12, 13 as 1, and 12 stays
     * 12; in 24-hour mode it is shown as is.
     */
    private void updateHourPicker() {
        int currentHour;
        currentHour = hour;
        if (!is24Hour) {
            if (currentHour > 12) {
                currentHour = currentHour - 12;
            } else {
                if (currentHour == 0) {
                    currentHour = 12;
                }
            }
        }
        hourPicker.setScrollItemPositionByRange(currentHour);
    }

    private void updateAmPmPicker() {
        // Index 0 of amPmStrings holds the AM string and index 1 the PM string, as returned by
        // DateFormatSymbols.
        isAm = hour < 12;
        if (isAm) {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[1]);
        }
    }

    /*
     * Notify the listener of the time change.
     */
    private void notifyTimeChanged() {
        // The accessibility event goes out even when only the no-op listener is installed.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the wheels become children of this view and findViewById below
        // can find them.
        inflater.inflate(ResourceIds.layout.common_time_picker, this, true);

        hourPicker = findViewById(ResourceIds.id.hour_picker);
        minutePicker = findViewById(ResourceIds.id.minute_picker);
        amPmPicker = findViewById(ResourceIds.id.am_pm_picker);
        // For the Macedonian language, the AM/PM wheel gets zero width with a weight of 1.5 so it
        // takes a larger share of its row.
        if ("mk".equals(Locale.getDefault().getLanguage())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
            params.gravity = Gravity.CENTER;
            amPmPicker.setLayoutParams(params);
        }

        amPmContainer = findViewById(ResourceIds.id.am_pm_layout);

        hourPicker.setVibrateNumber(104);
        minutePicker.setVibrateNumber(105);
        amPmPicker.setVibrateNumber(107);

        hourLabel = findViewById(ResourceIds.id.hour_text);
        minuteLabel = findViewById(ResourceIds.id.minute_text);
        if (shouldHideText()) {
            hourPicker.setPickText("");
        } else {
            hourPicker.setPickText(context.getString(ResourceIds.string.hour_pick_text));
        }
        hourPicker.setOnSelectChangedListener(new ScrollNumPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String pre, String now) {
                // If the text does not parse, hour keeps its previous value and the change is
                // still reported.
                try {
                    hour = Integer.parseInt(now);
                } catch (Exception e) {
                    LogUtils.e("CommonTimePicker", "initBBKTimePick mHourPicker error " + e.getMessage());
                }
                // In 12-hour mode, 12 first becomes 0 and PM then adds 12: "12" with AM gives 0,
                // "12" with PM gives 12, "3" with PM gives 15.
                if (!is24Hour) {
                    if (hour == 12) {
                        hour = 0;
                    }

                    if (!isAm) {
                        hour += 12;
                    }
                }
                notifyTimeChanged();
            }
        });

        // Minute labels are zero-padded, so index i holds the text of minute i, for example "07"
        // at index 7.
        String[] displayedValues = new String[60];
        for (int i = 0; i < 60; ++i) {
            displayedValues[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        minutePicker.setItems(displayedValues, 5);

        if (shouldHideText()) {
            minutePicker.setPickText("");
        } else {
            minutePicker.setPickText(context.getString(ResourceIds.string.minute_pick_text));
        }
        minutePicker.setOnSelectChangedListener(new ScrollNumPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String pre, String now) {
                try {
                    minute = Integer.parseInt(now);
                } catch (Exception e) {
                    LogUtils.e("CommonTimePicker", "initBBKTimePick mMinutePicker error " + e.getMessage());
                }
                notifyTimeChanged();
            }
        });

        updateLayoutForMode();

        // Stands in for a missing listener so the setters called below have something to notify.
        setOnTimeChangedListener(noOpTimeListener);
        isAm = (hour < 12);
        // Uses the default locale's AM/PM names; the wheel compares selections against these same
        // strings.
        amPmStrings = new DateFormatSymbols().getAmPmStrings();
        amPmPicker.setItems(amPmStrings, 5);
        if (isAm) {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[1]);
        }
        amPmPicker.setOnSelectChangedListener(new ScrollNumPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String pre, String now) {
                // Shifting by 12 keeps the shown hour and changes only the half of the day: 15
                // becomes 3 when AM is picked, and 3 becomes 15 when PM is picked.
                isAm = now.equals(amPmStrings[0]);
                if (isAm) {
                    if (hour >= 12) {
                        hour -= 12;
                    }
                } else {
                    if (hour < 12) {
                        hour += 12;
                    }
                }
                notifyTimeChanged();
            }
        });

        // set to current time
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        // These setters run while the no-op listener is installed, so at construction only
        // accessibility events are sent.
        setCurrentMinute(calendar.get(Calendar.MINUTE));

        setEnabled(isEnabled());
        // The AM/PM wheel shows no pick label, whatever shouldHideText returns.
        amPmPicker.setPickText("");
        hourPicker.setOnIndexBoundaryListener(boundaryListener);
        hourPicker.setBoundaryIndex(11);
    }

    // When the hour wheel crosses its boundary in 12-hour mode, flip AM/PM as well
    private final ScrollNumPicker.OnIndexBoundaryListener boundaryListener = new ScrollNumPicker.OnIndexBoundaryListener() {
        @Override
        public void onIndexBoundary(boolean maxIndex) {
            // In 24-hour mode there is no AM/PM half to switch, so boundary crossings are ignored.
            if (!is24Hour) {
                amPmPicker.flipSelection();
            }
        }
    };

    public void setTimePickerTopBackgroundResource(int resourceId) {
    }

    private void updateLayoutForMode() {
        // Twice the margin dimension; in 24-hour mode it pads the outer sides (hour start, minute
        // end), while the inner sides reuse this view's end padding.
        int margin = getResources().getDimensionPixelSize(
                ResourceIds.dimen.time_picker_margin) * 2;

        if (is24Hour) {
            amPmContainer.setVisibility(GONE);
            amPmPicker.setVisibility(GONE);

            hourPicker.setPaddingRelative(margin,
                    getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            minutePicker.setPaddingRelative(getPaddingEnd(),
                    getPaddingTop(), margin, getPaddingBottom());

            // Builds the labels "00" to "23" so each index equals the 24-hour value it shows.
            final String[] items = new String[24];

            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    items[i] = "0" + i;
                } else {
                    items[i] = String.valueOf(i);
                }
            }

            hourPicker.setItems(items, 5);
            hourPicker.setItemAlign(3);
            minutePicker.setItemAlign(3);
        } else {
            amPmContainer.setVisibility(VISIBLE);
            amPmPicker.setVisibility(VISIBLE);

            // In 12-hour mode the hour wheel holds 1–12, matching the values updateHourPicker
            // produces.
            hourPicker.setRange(1, 12, 5);

            hourPicker.setPaddingRelative(0,
                    getPaddingTop(), 0, getPaddingBottom());
            minutePicker.setPaddingRelative(0,
                    getPaddingTop(), 0, getPaddingBottom());

            // Chinese-language locales get a different set of item alignments for the three wheels
            // than other locales.
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                amPmPicker.setItemAlign(2);
                hourPicker.setItemAlign(0);
                minutePicker.setItemAlign(1);
            } else {
                hourPicker.setItemAlign(2);
                minutePicker.setItemAlign(0);
                amPmPicker.setItemAlign(1);
            }
        }
    }

    public void setHourPickerText(String text) {
        hourLabel.setText(text);
    }

    public void setMinPickerText(String text) {
        minuteLabel.setText(text);
    }

    public ScrollNumPicker getHourPicker() {
        return hourPicker;
    }

    public ScrollNumPicker getMinutePicker() {
        return minutePicker;
    }

    public ScrollNumPicker getAmPmPicker() {
        return amPmPicker;
    }

    /**
     * Always returns false, so both hour and minute wheels always get their localized pick text.
     */
    private boolean shouldHideText() {
        return false;
    }

    public void setSelectedItemTextColor(final int color) {
        hourPicker.setSelectedItemTextColor(color);
        minutePicker.setSelectedItemTextColor(color);
        amPmPicker.setSelectedItemTextColor(color);
    }

    /**
     * The callback interface used to indicate the time has been adjusted.
     */
    public interface OnTimeChangedListener {

        /**
         * @param view   The view associated with this listener.
         * @param hour   The current hour.
         * @param minute The current minute.
         */
        void onTimeChanged(CommonTimePicker view, int hour, int minute);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Saves the 24-hour hour together with the minute.
        return new SavedState(superState, getCurrentHour(), getCurrentMinute());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Goes through the public setters so the wheels are repositioned and the listener hears
        // the restored time.
        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    /**
     * Parcelable state holding only the hour and minute next to the superclass state.
     */
    private static class SavedState extends BaseSavedState {

        private final int mHour;
        private final int mMinute;

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
        };

        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            mHour = hour;
            mMinute = minute;
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads fields in the same order writeToParcel writes them: hour, then minute.
            mHour = in.readInt();
            mMinute = in.readInt();
        }

        public int getHour() {
            return mHour;
        }

        public int getMinute() {
            return mMinute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The write order must stay in step with the Parcel constructor.
            dest.writeInt(mHour);
            dest.writeInt(mMinute);
        }
    }

    /**
     * A no-op callback used in the constructor to avoid null checks
     * later in the code.
     */
    private static final OnTimeChangedListener noOpTimeListener = new OnTimeChangedListener() {
        // Intentionally ignores changes; replaced once setOnTimeChangedListener is called with a
        // real listener.
        public void onTimeChanged(CommonTimePicker view, int hourOfDay, int minute) {
        }
    };

}
