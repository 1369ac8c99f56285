/*
 * Checks the offsets a CommonItemDecoration gives to the rows of a real, laid-out RecyclerView.
 * The helper builds a list of fixed-size rows, lays it out, and asks the decoration for each row's
 * offsets in adapter order. The tests then compare the resulting rects.
 */
package com.vivo.pay.base.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spacing of list items, the top offset only on the first rows. */
@RunWith(RobolectricTestRunner.class)
public class CommonItemDecorationTest {

    /**
     * The list is 100x1000 and each row is 100x10, so up to 100 rows fit on screen and
     * getChildAt(i) is the row at position i. A larger item count would make later children null.
     */
    private static Rect[] offsets(CommonItemDecoration decoration, int items) {
        Context ctx = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        // Measure and layout have to run before getChildAt, because the layout manager creates
        // child views only during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        Rect[] out = new Rect[items];
        for (int i = 0; i < items; i++) {
            out[i] = new Rect();
            decoration.getItemOffsets(out[i], list.getChildAt(i), list, new RecyclerView.State());
        }
        return out;
    }

    @Test
    public void topOffsetOnlyOnFirstRowsSidesOnAll() {
        // With arguments (1, 2, 3, 4, 2), rows 0 and 1 get a top of 2 and row 2 gets 0. This shows
        // the second argument is the top and the last argument limits it to the first two rows.
        // Row 2 keeps left 1, right 3 and bottom 4.
        Rect[] r = offsets(new CommonItemDecoration(1, 2, 3, 4, 2), 3);
        assertEquals(2, r[0].top);
        assertEquals(2, r[1].top);
        assertEquals(0, r[2].top);
        assertEquals(new Rect(1, 0, 3, 4), r[2]);
    }

    @Test
    public void negativeRowCountGivesEveryRowTheTop() {
        // The four-argument form takes no row count. Row 2 getting a top of 5 shows the top is not
        // limited to the leading rows.
        Rect[] r = offsets(new CommonItemDecoration(0, 5, 0, 0), 3);
        assertEquals(5, r[2].top);
    }
}
