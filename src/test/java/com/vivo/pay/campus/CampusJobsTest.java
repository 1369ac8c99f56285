/*
 * Robolectric tests that drive campus view classes as a caller would. A recording Canvas captures
 * DashedLine's drawLine calls. Two adapters are shown in a RecyclerView that is measured and laid
 * out by hand, so their view holders can be inspected. The last test runs the campus shift flow
 * against the backend brought up by Host.start: confirming in CampusShiftActivity starts
 * RemoteShiftDelegateActivity, and the backend's cloud card record is then checked.
 * WalletBackend.stop sits in a finally block so the backend stops even when an assertion fails.
 */
package com.vivo.pay.campus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.campus.activity.CampusShiftActivity;
import com.vivo.pay.campus.activity.RemoteShiftDelegateActivity;
import com.vivo.pay.campus.adapter.CampusShiftOutRecyclerViewAdapter;
import com.vivo.pay.campus.adapter.SupportCampusListAdapter;
import com.vivo.pay.campus.bean.ShiftOutInfo;
import com.vivo.pay.campus.view.DashedLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dashed line, campus picker list and shift-out step list (orphans, used as a caller would). */
@RunWith(RobolectricTestRunner.class)
public class CampusJobsTest {

    /** Records the lines drawn on it. */
    private static final class LineCanvas extends Canvas {
        /**
         * One entry per drawLine call, in call order, each holding startX, startY, stopX, stopY.
         */
        final List<float[]> lines = new ArrayList<>();

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[]{startX, startY, stopX, stopY});
        }
    }

    /**
     * Builds a DashedLine whose orientation attribute is given as a string. It is laid out at 10
     * wide by 100 tall so its size is known when drawing, and the lines it draws on the recording
     * canvas are returned.
     */
    private static List<float[]> draw(Activity a, String orientation) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, orientation).build();
        DashedLine line = new DashedLine(a, attrs);
        line.layout(0, 0, 10, 100);
        LineCanvas canvas = new LineCanvas();
        line.draw(canvas);
        return canvas.lines;
    }

    @Test
    public void dashedLineDrawsThroughTheCentreInItsOrientationJ22() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Orientation "1" yields one vertical line through the centre x = 10 / 2 = 5, running from
        // y 0 to 100. Orientation "0" yields a horizontal line at y = 100 / 2 = 50 from x 0 to 10.
        // Orientation "2" draws nothing.
        List<float[]> vertical = draw(a, "1");
        assertEquals(1, vertical.size());
        assertArrayEquals(new float[]{5, 0, 5, 100}, vertical.get(0), 0f);
        assertArrayEquals(new float[]{0, 50, 10, 50}, draw(a, "0").get(0), 0f);
        assertTrue(draw(a, "2").isEmpty());
    }

    /**
     * Measures and lays out the list at an exact 1080 by 2000 so rows are bound immediately.
     * Without this, findViewHolderForAdapterPosition would have no holders to return.
     */
    private static RecyclerView list(Activity a, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        a.setContentView(rv, new FrameLayout.LayoutParams(1080, 2000));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        return rv;
    }

    /**
     * CampusItem with only id and title filled in, the two fields the picker test reads back.
     */
    private static SupportCampusListAdapter.CampusItem campus(String id, String title) {
        SupportCampusListAdapter.CampusItem item = new SupportCampusListAdapter.CampusItem();
        item.id = id;
        item.title = title;
        return item;
    }

    @Test
    public void campusPickerHidesTheSelectedCampusAndReportsTheTappedOneJ27() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SupportCampusListAdapter adapter = new SupportCampusListAdapter(a);
        final String[] picked = new String[2];
        adapter.setItemClickListener((id, name) -> {
            picked[0] = id;
            picked[1] = name;
        });
        // The second argument "1" is the selected campus id, so row 0 (id "1") is expected to be
        // GONE while row 1 stays shown.
        adapter.setData(Arrays.asList(campus("1", "示例大学"), campus("2", "示例理工学院")), "1");
        RecyclerView rv = list(a, adapter);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.getVisibility());
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("示例理工学院", ((TextView) second.findViewById(R.id.campus_name)).getText().toString());
        // Clicking the visible row must pass that row's id and title to the listener set above.
        second.performClick();
        assertArrayEquals(new String[]{"2", "示例理工学院"}, picked);
    }

    @Test
    public void shiftOutStepsAreJoinedByLinesExceptTheLastJ27() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Two steps, so position 0 is a middle step and position 1 is the last one.
        List<ShiftOutInfo.ShiftOutItem> steps = Arrays.asList(
                new ShiftOutInfo.ShiftOutItem("备份", "卡片备份到云端", R.drawable.campus_default_icon),
                new ShiftOutInfo.ShiftOutItem("移出", "从本机删除", R.drawable.campus_default_icon));
        RecyclerView rv = list(a, new CampusShiftOutRecyclerViewAdapter(steps));
        CampusShiftOutRecyclerViewAdapter.ViewHolder first =
                (CampusShiftOutRecyclerViewAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(0);
        CampusShiftOutRecyclerViewAdapter.ViewHolder last =
                (CampusShiftOutRecyclerViewAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("备份", first.titleView.getText().toString());
        assertEquals("从本机删除", last.descView.getText().toString());
        // The dashed connector shows under the first step and is GONE under the last, because no
        // step follows it.
        assertEquals(View.VISIBLE, first.dashedLine.getVisibility());
        assertEquals(View.GONE, last.dashedLine.getVisibility());
    }

    /** Confirming the campus shift opens the remote shift by its route, which moves the seed's movable cloud card (allowShift) onto this phone. */
    @Test
    public void confirmedShiftMovesTheCloudCard() throws Exception {
        // Host.start brings up the backend for this test; the matching stop is in the finally
        // block.
        com.vivo.wallet.Host.start();
        try {
            com.vivo.pay.base.campus.http.entities.CampusCardInfo card = new com.vivo.pay.base.campus.http.entities.CampusCardInfo();
            // aid, cardId and schoolId identify the card passed in as the EXTRA_CARD_INFO extra;
            // the aid is later used to look up the backend record.
            card.aid = "A0000006320101051000915600001503";
            card.cardId = "20260003";
            card.schoolId = "S003";
            android.content.Intent intent = new android.content.Intent()
                    .putExtra(CampusShiftActivity.EXTRA_CARD_INFO, card).putExtra(CampusShiftActivity.EXTRA_BIZ_TYPE, "13");
            CampusShiftActivity shift = Robolectric.buildActivity(CampusShiftActivity.class, intent).setup().get();
            shift.findViewById(R.id.campus_shift_confirm).performClick();
            // The confirm tap only starts the next activity, so the test captures that intent and
            // builds the page from it.
            android.content.Intent routed = org.robolectric.Shadows.shadowOf(shift).getNextStartedActivity();
            assertEquals(RemoteShiftDelegateActivity.class.getName(), routed.getComponent().getClassName());

            RemoteShiftDelegateActivity page = Robolectric.buildActivity(RemoteShiftDelegateActivity.class, routed).setup().get();
            android.widget.TextView status = page.findViewById(R.id.campus_remote_shift_status);
            String done = page.getString(R.string.campus_remote_shift_done);
            // Polls for up to 30 seconds of real time. Each round advances the main looper by 200
            // ms and sleeps 20 ms so background work can post its result, until the status text
            // equals the done string. If the deadline passes, the following assertEquals reports
            // the failure.
            long end = System.currentTimeMillis() + 30_000;
            while (!done.contentEquals(status.getText()) && System.currentTimeMillis() < end) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                Thread.sleep(20);
            }
            assertEquals(done, status.getText().toString());
            // This name is not set anywhere in the test, so it must come from the backend's data
            // for the card.
            assertEquals("示例医学院校园卡", ((android.widget.TextView) page.findViewById(R.id.campus_remote_shift_name)).getText().toString());
            com.google.gson.JsonObject cloud = com.vivo.wallet.backend.WalletBackend.state().cloudCards.stream()
                    .filter(c -> card.aid.equals(c.get("aid").getAsString())).findFirst().get();
            // After the shift, the backend's cloud card with this aid has cardStatus 1.
            assertEquals(1, cloud.get("cardStatus").getAsInt());
            com.vivo.wallet.Host.settle();
        } finally {
            com.vivo.wallet.backend.WalletBackend.stop();
        }
    }
}
