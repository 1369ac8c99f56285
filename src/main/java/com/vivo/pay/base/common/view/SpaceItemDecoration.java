package com.vivo.pay.base.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even horizontal spacing of a key grid: the width the keys (72dp each) leave is shared so that
 * every gap, the outer ones included, is equal. Recomputed by updateSpace after a size change.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final int KEY_WIDTH_DP = 72;
    private int space;

    /** Recomputes the gap for the list's current width and span count and lays it out again. */
    public void updateSpace(Context context, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        space = computeSpace(context, recyclerView);
        if (!recyclerView.isComputingLayout()) {
            recyclerView.invalidateItemDecorations();
        }
    }

    private static int computeSpace(Context context, RecyclerView recyclerView) {
        int spans = spanCount(recyclerView);
        float density = (context != null ? context : recyclerView.getContext()).getResources().getDisplayMetrics().density;
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        if (width <= 0) {
            width = recyclerView.getResources().getDisplayMetrics().widthPixels;
        }
        int free = width - (int) (spans * KEY_WIDTH_DP * density);
        return free > 0 ? free / (spans + 1) : 0;
    }

    public void updateSpacing(Context context, RecyclerView recyclerView) {
        updateSpace(context, recyclerView);
    }

    private static int spanCount(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (space == 0) {
            space = computeSpace(parent.getContext(), parent);
        }
        int spans = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spans;
        // Grid spacing with the outer edges included: every gap is "space" wide.
        outRect.left = space - column * space / spans;
        outRect.right = (column + 1) * space / spans;
    }
}
