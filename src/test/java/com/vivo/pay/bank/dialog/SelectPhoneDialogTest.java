/*
 * Shows SelectPhoneDialog with two numbers, lays it out, and checks the second row's type label
 * and what the callback reports when rows are tapped. The callback records number@position, so the
 * test can compare one list of strings.
 */
package com.vivo.pay.bank.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.ResourceIds;
import com.vivo.pay.bank.model.data.PhoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone-number picker (an orphan of the jobs file: no screen opens it yet). */
@RunWith(RobolectricTestRunner.class)
public class SelectPhoneDialogTest {

    @Test
    public void pickingAnotherPhoneReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // The second PhoneItem has type 2, and its row is expected to show the phone_type_2
        // string.
        SelectPhoneDialog dialog = new SelectPhoneDialog(activity,
                Arrays.asList(new PhoneItem("13800000000", 1), new PhoneItem("13900000000", 2)),
                (number, position) -> picked.add(number + "@" + position));
        dialog.show();
        RecyclerView list = dialog.findViewById(ResourceIds.id.rv_phone_list);
        View root = dialog.getWindow().getDecorView();
        // The width is exact and the height is capped at 1920 pixels, then the layout uses the
        // measured height, so the RecyclerView binds its rows and findViewHolderForAdapterPosition
        // returns holders.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(ResourceIds.string.phone_type_2),
                ((TextView) second.findViewById(ResourceIds.id.tv_phone_type)).getText().toString());

        // the first row is preselected: tapping it reports nothing
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picked.isEmpty());
        second.performClick();
        // The callback gets the adapter index 1, not the item's type 2, so the result reads
        // 13900000000@1.
        assertEquals(Arrays.asList("13900000000@1"), picked);
    }
}
