/*
 * Opens GuidCardDialogFragment on a plain FragmentActivity under Robolectric and checks its close
 * button, its entries' text and sizes, and the width and left edge of its guide rows. Each test
 * builds the dialog with newInstance(1), shows it through the support fragment manager and idles
 * the main looper before any view is looked up. The two layout tests measure and lay out by hand
 * with fixed pixel sizes, so the asserted widths follow from those numbers, not from a screen.
 */
package com.vivo.pay.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.concurrent.atomic.AtomicInteger;

/** The add-card guide dialog closes from its close button and tells its dismiss listener; its guide entries keep the list width less the side offsets. */
@RunWith(RobolectricTestRunner.class)
public class GuidCardDialogFragmentTest {

    /**
     * Counts dismiss callbacks in an AtomicInteger, so a repeated notification would show as 2 and
     * fail the exact-once check.
     */
    @Test
    public void closeButtonDismissesAndNotifiesListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuidCardDialogFragment dialog = GuidCardDialogFragment.newInstance(1);
        AtomicInteger dismissed = new AtomicInteger();
        dialog.setDismissListener(d -> dismissed.incrementAndGet());
        // show() commits a fragment transaction that runs only when the looper idles. getDialog()
        // is therefore read after idle.
        dialog.show(activity.getSupportFragmentManager(), "x");
        shadowOf(Looper.getMainLooper()).idle();

        // The close button is looked up in the dialog's own view tree, not the activity's.
        View close = dialog.getDialog().findViewById(R2.id.closeButton);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, dismissed.get());
        // isAdded false shows the fragment itself was removed, not just its dialog hidden.
        assertFalse(dialog.isAdded());
    }

    /** Each entry shows its title and, beside the icon, its subtitle too. */
    @Test
    public void entriesShowTitleAndSubtitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuidCardDialogFragment dialog = GuidCardDialogFragment.newInstance(1);
        dialog.show(activity.getSupportFragmentManager(), "x");
        shadowOf(Looper.getMainLooper()).idle();
        View content = dialog.getDialog().getWindow().getDecorView();
        // Measures the decor view at exactly 1080 px wide and at most 2400 px high, then lays it
        // out at its measured height, so the first row gets real sizes.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        androidx.recyclerview.widget.RecyclerView list = content.findViewById(com.vivo.pay.swing.R.id.itemList);
        // getChildAt(0) is the first laid-out row. It exists only because of the layout pass
        // above.
        View row = list.getChildAt(0);
        android.widget.TextView title = row.findViewById(com.vivo.pay.swing.R.id.title);
        android.widget.TextView subtitle = row.findViewById(com.vivo.pay.swing.R.id.subTitle);
        assertFalse(subtitle.getText().toString().isEmpty());
        assertTrue(title.getWidth() > 0);
        assertTrue(subtitle.getWidth() > 0 && subtitle.getHeight() > 0);
    }

    @Test
    public void guideRowsKeepTheListWidthLessTheSideOffsets() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuidCardDialogFragment dialog = GuidCardDialogFragment.newInstance(1);
        dialog.show(activity.getSupportFragmentManager(), "x");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R2.id.itemList);
        // With an exact 1000 px width, a row should be 1000 - 2 x offset wide and start at offset.
        // For example, a 16 px offset gives a 968 px row at left 16.
        int width = 1000;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, width, list.getMeasuredHeight());
        assertTrue(list.getChildCount() > 0);
        // The cast truncates any fraction of the dimension, so the asserts compare whole pixels.
        int offset = (int) activity.getResources().getDimension(R2.dimen.horizontalOffset);
        View row = list.getChildAt(0);
        assertEquals(width - 2 * offset, row.getWidth());
        assertEquals(offset, row.getLeft());
    }
}
