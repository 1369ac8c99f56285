/*
 * Drives VPrivacyComplianceView under Robolectric inside a real Activity. One test builds checkbox
 * rows from a default index and labels, then checks that the rows and both buttons report through
 * the PrivacyStateListener in the order they are used. The other test checks the first-start
 * animation, which swaps the centred identity block for the final one and fades the buttons in.
 * The static isFirstStart flag is shared by every view, so the second test sets it before building
 * its view.
 */
package com.torviria.widget.privacycompliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class VPrivacyComplianceViewTest {

    @Test
    public void checkboxRowsAndButtonsReportToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPrivacyComplianceView view = new VPrivacyComplianceView(activity);
        activity.setContentView(view);
        final List<String> events = new ArrayList<>();
        // Each callback appends a token to one list, so the final toString shows both which
        // callbacks ran and in what order.
        view.setPrivacyListener(new PrivacyStateListener() {
            @Override
            public void onNegativeClick() {
                events.add("negative");
            }

            @Override
            public void onPositiveClick() {
                events.add("positive");
            }

            @Override
            public void onCheckBoxChanged(String text, boolean checked) {
                events.add(text + "=" + checked);
            }
        });

        // The first argument picks the row that starts checked: index 0 checks the first label
        // only, as the asserts below show.
        view.setCheckBoxes(0, "同意用户协议", "接收优惠信息");
        ViewGroup rows = view.findViewById(IdRes.privacy_checkbox_container);
        assertEquals(2, rows.getChildCount());
        CheckBox first = (CheckBox) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        CheckBox second = (CheckBox) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());

        // The click goes to the row, not to the CheckBox inside it, so the row itself toggles its
        // box and reports the new state: here the second label becoming true.
        rows.getChildAt(1).performClick();
        view.getPositiveButton().performClick();
        view.getNegativeButton().performClick();
        assertEquals("[接收优惠信息=true, positive, negative]", events.toString());

        // An index of 5 is past both rows, so neither box starts checked; the old rows were both
        // checked by now, so finding the first two children unchecked also shows the container was
        // refilled.
        view.setCheckBoxes(5, "a", "b");
        CheckBox a = (CheckBox) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        CheckBox b = (CheckBox) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        assertFalse(a.isChecked() || b.isChecked());
    }

    @Test
    public void firstStartSlidesTheCentredIdentityOntoItsFinalPlace() {
        // Set before the view is built, so the view comes up in the first-start state checked just
        // below: identity invisible, centred block visible, buttons at alpha 0.
        VPrivacyComplianceView.isFirstStart = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPrivacyComplianceView view = new VPrivacyComplianceView(activity);
        view.setAppName("钱包");
        activity.setContentView(view);
        View identity = view.findViewById(IdRes.privacy_app_info_area);
        View centred = view.findViewById(IdRes.app_privacy_content_area);
        assertEquals(View.INVISIBLE, identity.getVisibility());
        assertEquals(View.VISIBLE, centred.getVisibility());
        assertEquals(0f, view.getButtonArea().getAlpha(), 0.001f);

        view.startAnimation();
        // Advancing the main looper 800 ms lets the animation run to its end before the swapped
        // visibilities and the fully opaque buttons are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, identity.getVisibility());
        assertEquals(View.GONE, centred.getVisibility());
        assertEquals(1f, view.getButtonArea().getAlpha(), 0.001f);
        // The name set before attaching ends up as the label of the final identity block.
        assertEquals("钱包", view.getAppName().getText().toString());
    }
}
