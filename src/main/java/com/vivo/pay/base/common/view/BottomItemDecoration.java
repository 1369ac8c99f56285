/*
 * Adds the given bottom space in pixels under the last adapter item only, so it can scroll clear
 * of a floating bar.
 */
package com.vivo.pay.base.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space under the last item of a list (so it can scroll above a floating bar).
 */
public class BottomItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpace;

    public BottomItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view being removed has NO_POSITION and gets no space. Example: with 5 items only the
        // view at position 4 gets bottomSpace; other items leave the rect as it is.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1) {
            outRect.bottom = bottomSpace;
        }
    }
}
