package com.vivo.pay.bank.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The year/month/day picker, which no screen of the build uses yet (an orphan of the jobs file). */
@RunWith(RobolectricTestRunner.class)
public class BankOrphanWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void datePickerRollsOverAndTakesEachNewBound() {
        WalletDatePicker picker = new WalletDatePicker(activity);
        // 30 February rolls over to 2 March
        picker.setDate(2023, 1, 30);
        assertEquals(2, picker.getMonth());
        assertEquals(2, picker.getDayOfMonth());

        // a second lower bound in the same year replaces the first
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2020, Calendar.MARCH, 1);
        picker.setMinDate(c.getTimeInMillis());
        c.set(2020, Calendar.JUNE, 1);
        picker.setMinDate(c.getTimeInMillis());
        assertEquals(c.getTimeInMillis(), picker.getMinDate());

        c.set(2030, Calendar.MARCH, 1);
        picker.setMaxDate(c.getTimeInMillis());
        c.set(2030, Calendar.JUNE, 1);
        picker.setMaxDate(c.getTimeInMillis());
        assertEquals(c.getTimeInMillis(), picker.getMaxDate());
    }
}
