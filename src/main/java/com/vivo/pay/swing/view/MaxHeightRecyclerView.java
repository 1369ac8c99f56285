/*
 * Caps a RecyclerView's height at maxHeight pixels when that value is positive, and otherwise
 * measures as normal.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import res.Styleables;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray recyclerViewTypedArray = context.obtainStyledAttributes(attrs, Styleables.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which resolve to negative
        // values and so leave the cap off; the one-argument constructor never reads attributes.
        maxHeight = recyclerViewTypedArray.getLayoutDimension(Styleables.maxHeight, maxHeight);
        recyclerViewTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // This AT_MOST spec replaces the parent's height spec: with maxHeight 600, 900 px of
            // content measures 600 and 300 px measures 300.
            int hSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, hSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
