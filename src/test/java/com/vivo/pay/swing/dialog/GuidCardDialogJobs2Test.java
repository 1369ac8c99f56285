package com.vivo.pay.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.swing.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide entries of the add-card dialog keep the list width less the side offsets. */
@RunWith(RobolectricTestRunner.class)
public class GuidCardDialogJobs2Test {

    @Test
    public void guideRowsKeepTheListWidthLessTheSideOffsets() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuidCardDialogFragment dialog = GuidCardDialogFragment.newInstance(1);
        dialog.show(activity.getSupportFragmentManager(), "x");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R2.id.itemList);
        int width = 1000;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, width, list.getMeasuredHeight());
        assertTrue(list.getChildCount() > 0);
        int offset = (int) activity.getResources().getDimension(R2.dimen.horizontalOffset);
        View row = list.getChildAt(0);
        assertEquals(width - 2 * offset, row.getWidth());
        assertEquals(offset, row.getLeft());
    }
}
