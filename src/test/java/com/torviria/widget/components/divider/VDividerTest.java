/*
 * Measures a divider in both orientations and checks its colour, both when set in code and when
 * taken from an XML background that must survive a switch to dark mode. It also checks that a
 * vertical divider with match_parent height inflates at the stock thickness.
 */
package com.torviria.widget.components.divider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VDividerTest {

    private static int color(View v) {
        // The colour is read from the background, which these tests expect to be a ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void horizontalDividerMeasuresFullWidthByItsHeightInItsColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDivider divider = new VDivider(activity);
        divider.setDividerHeight(2);
        // The divider is horizontal by default. Its width takes the exact 1080, and its height is
        // the 2 px divider height rather than the AT_MOST 500.
        divider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(1080, divider.getMeasuredWidth());
        assertEquals(2, divider.getMeasuredHeight());

        divider.setDividerColor(0xFFFF0000);
        assertEquals(0xFFFF0000, color(divider));

        // After setOrientation(1) the sides swap: width becomes the 2 px thickness and height the
        // exact 500.
        divider.setOrientation(1);
        divider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(2, divider.getMeasuredWidth());
        assertEquals(500, divider.getMeasuredHeight());
    }

    @Test
    public void xmlColourSurvivesASwitchToDarkMode() {
        VDivider divider = new VDivider(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#FF00AA00").build());
        assertEquals(0xFF00AA00, color(divider));

        RuntimeEnvironment.setQualifiers("+night");
        Configuration night = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        // After the night qualifier is applied and the configuration change is dispatched, the
        // colour set through XML is still expected to be 0xFF00AA00.
        divider.dispatchConfigurationChanged(night);
        assertEquals(0xFF00AA00, color(divider));
    }

    /** A vertical divider laid out with match_parent height inflates with the stock thickness. */
    @Test
    public void matchParentHeightFromXmlInflates() {
        VDivider divider = new VDivider(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_height, "match_parent")
                .addAttribute(android.R.attr.orientation, "vertical").build());
        // With only an AT_MOST width available, the measured width is expected to equal the
        // rom13_5 divider-height dimension, and the height the exact 500.
        divider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDimensionPixelOffset(
                com.torviria.widget.components.R.dimen.torviria_divider_height_rom13_5), divider.getMeasuredWidth());
        assertEquals(500, divider.getMeasuredHeight());
    }
}
