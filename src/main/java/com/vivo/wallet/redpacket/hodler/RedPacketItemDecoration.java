/*
 * Reserves dividerHeight pixels below every item through getItemOffsets, and onDraw fills that gap
 * for each visible child with a rectangle in the given color. The rectangle is inset by the
 * child's margins plus the horizontal padding.
 */
package com.vivo.wallet.redpacket.hodler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paints a divider below each item.
 */
public class RedPacketItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private int paddingLeft;
    private int paddingRight;

    private Paint dividerPaint;

    public RedPacketItemDecoration(int dividerHeight, int paddingLeft, int paddingRight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any offsets set by super are replaced, so only the bottom gap remains.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // With the child at left 0 and right 1080, zero margins and padding of 48 on each
            // side, the divider spans 48 to 1032, starting at the child's bottom.
            int left = child.getLeft() + params.leftMargin + paddingLeft;
            int top = child.getBottom() + params.bottomMargin;
            int right = child.getRight() - params.rightMargin - paddingRight;
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
