/*
 * Item decoration that gives every RecyclerView item fixed left, right and bottom offsets. The top
 * offset goes either to all items or only to the first topRowCount positions.
 */
package com.vivo.pay.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private int topRowCount;
    private int top;
    private int bottom;
    private int left;
    private int right;

    /** Offsets of every item: left, top, right, bottom (px). */
    public CommonItemDecoration(int left, int top, int right, int bottom) {
        this(left, top, right, bottom, -1);
    }

    /** As above; the top offset only for the first topRowCount items (all when negative). */
    public CommonItemDecoration(int left, int top, int right, int bottom, int topRowCount) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.topRowCount = topRowCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildLayoutPosition yields -1 for a view without a layout position. With a
        // non-negative topRowCount, -1 is below the limit and still gets the top offset.
        int position = parent.getChildLayoutPosition(view);

        // A negative count, which the four-argument constructor passes as -1, applies the top
        // offset to every item.
        if (topRowCount < 0) {
            outRect.top = top;
        } else {
            // Example: with topRowCount 2, positions 0 and 1 get the top offset and position 2
            // onward gets 0.
            if (position < topRowCount) {
                outRect.top = top;
            } else {
                outRect.top = 0;
            }
        }

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
    }

}
