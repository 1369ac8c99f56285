/*
 * Draws group title bands over a city list. getItemOffsets reserves titleHeight above the first
 * row of each group, and onDraw paints the band into that gap. onDrawOver paints the topmost row's
 * title pinned at the top, pushing it upward as the next group's first row comes close. Group ids
 * and names come from the callback. Adapter positions are shifted by the header count so they
 * index into cities.
 */
package com.vivo.pay.buscard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.common.view.CardBagWrapRecyclerView;

import java.util.List;

import decoration.BusCityItemCallback;

/**
 * Group titles (A, B, ...) over the city list: a title band above the first city of each group,
 * and the current group's title pinned at the top while scrolling. Rows before the city list (the
 * headers) and after it (the footers) get none. The host hears whether its divider may show (not
 * while a title is pinned).
 */
public class BusCityItemDecorationView extends RecyclerView.ItemDecoration {
    /**
     * Only the list's size is read; it bounds which positions count as city rows.
     */
    private final List<?> cities;
    private final BusCityItemCallback callback;
    private final int titleHeight;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textPadding;
    private Boolean lastDividerState;

    public BusCityItemDecorationView(Context context, List<?> cities, BusCityItemCallback callback) {
        this.cities = cities;
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels. At density 3 this gives a 96 px band, a 72 px text inset and 39
        // px text.
        titleHeight = (int) (32 * density);
        textPadding = (int) (24 * density);
        bandPaint.setColor(Color.parseColor("#FFF7F7F7"));
        textPaint.setColor(Color.parseColor("#FF888888"));
        textPaint.setTextSize(13 * density);
    }

    private int dataPosition(RecyclerView parent, View child) {
        int adapterPos = parent.getChildAdapterPosition(child);
        int offset = parent instanceof CardBagWrapRecyclerView ? ((CardBagWrapRecyclerView) parent).getHeaderCount() : 0;
        // For example, with 2 headers adapter position 2 becomes data position 0. Headers give
        // negative values and NO_POSITION gives -1, and startsGroup rejects both.
        return adapterPos == RecyclerView.NO_POSITION ? -1 : adapterPos - offset;
    }

    private boolean startsGroup(int pos) {
        if (pos < 0 || cities == null || pos >= cities.size()) {
            return false;
        }
        if (pos == 0) {
            return true;
        }
        // A row starts a group when its group id differs from the previous row's. TextUtils.equals
        // treats two null ids as equal.
        return !TextUtils.equals(callback.getGroupId(pos), callback.getGroupId(pos - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, startsGroup(dataPosition(parent, view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = dataPosition(parent, child);
            if (startsGroup(pos)) {
                // The band is drawn into the titleHeight gap that getItemOffsets left above this
                // child.
                drawTitle(c, parent, child.getTop() - titleHeight, callback.getGroupName(child, pos));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        View first = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
        int pos = first == null ? -1 : dataPosition(parent, first);
        // A title is pinned only when the topmost visible child is a city row, so while a header
        // or footer is at the top nothing is pinned.
        boolean pinned = pos >= 0 && cities != null && pos < cities.size();
        if (pinned) {
            int top = 0;
            View next = parent.getChildCount() > 1 ? parent.getChildAt(1) : null;
            if (next != null && startsGroup(dataPosition(parent, next))) {
                // Pushes the pinned band up so it ends where the next group's band begins. For
                // example, with titleHeight 96 and next.getTop() 150, top is 150 - 192 = -42.
                top = Math.min(0, next.getTop() - titleHeight * 2);
            }
            drawTitle(c, parent, top, callback.getGroupName(first, pos));
        }
        // lastDividerState starts null, so the first draw always reports; after that only changes
        // are reported.
        Boolean showDivider = !pinned;
        if (!showDivider.equals(lastDividerState)) {
            lastDividerState = showDivider;
            callback.onDividerStateChanged(showDivider);
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, bandPaint);
        if (!TextUtils.isEmpty(title)) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // fm.top is negative and fm.bottom positive, so this places the text's vertical middle
            // at the band's centre.
            float baseline = top + (titleHeight - fm.bottom - fm.top) / 2f;
            c.drawText(title, parent.getPaddingLeft() + textPadding, baseline, textPaint);
        }
    }
}
