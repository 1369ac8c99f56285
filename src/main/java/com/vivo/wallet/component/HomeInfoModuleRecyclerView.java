package com.vivo.wallet.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The home information feed list. It scrolls as a nested child: AnchorPointScrollView takes the
 * scroll first until it reaches its end, then the list scrolls its own items.
 */
public class HomeInfoModuleRecyclerView extends RecyclerView {

    public HomeInfoModuleRecyclerView(Context context) {
        this(context, null);
    }

    public HomeInfoModuleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeInfoModuleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
