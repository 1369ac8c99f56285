/*
 * Checks that VGeliDatePicker takes its column pickers from its inflated layout by id, and that
 * the day column keeps in step with the date.
 */
package com.torviria.widget.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VGeliDatePickerTest {

    @Test
    public void geliColumnsComeFromItsLayoutAndFollowTheDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VGeliDatePicker picker = new VGeliDatePicker(activity);

        VGeliScrollNumberPicker day = picker.getDayPicker();
        assertSame(picker.findViewById(PickerLayouts.ID_DAY), day);
        assertSame(picker.findViewById(PickerLayouts.ID_YEAR), picker.getYearPicker());

        // Month index 1 is zero-based, as Calendar counts, so day 31 in that month of a leap year
        // is clamped: the picker reports 29, and the day column's max and value both follow.
        picker.updateDate(2024, 1, 31);
        assertEquals(29, picker.getDayOfMonth());
        assertEquals(29, day.getMaxValue());
        assertEquals(29, day.getValue());
        assertEquals(2024, picker.getYearPicker().getValue());
    }
}
