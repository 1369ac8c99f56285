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

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);

        // A negative topRowCount gives every item the top offset. Otherwise only positions below
        // topRowCount get it.
        if (topRowCount < 0) {
            outRect.top = top;
        } else {
            if (position < topRowCount) {
                outRect.top = top;
            } else {
                outRect.top = 0;
            }
        }

        // The side and bottom offsets apply to every item.
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
    }

}
