/*
 * RecyclerView that keeps its own lists of header and footer views and, in setAdapter, wraps the
 * given adapter in a CardBagWrapRecyclerAdapter fed with those views. A shared observer registered
 * on the inner adapter forwards every change to the wrapper, shifting positions past the headers.
 * Headers added or removed after an adapter is set are pushed to the live wrapper with insert or
 * remove notifications. Footers are only read when setAdapter builds a wrapper.
 */
package com.vivo.pay.buscard.view;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CardBagWrapRecyclerView extends RecyclerView {

    private CardBagWrapRecyclerAdapter wrapAdapter;

    /**
     * These lists outlive any wrapper, so headers added before setAdapter are replayed into each
     * new wrapper.
     */
    private List<View> headerViews;
    private List<View> footerViews;
    private Context context;

    private ArrayMap<Integer, View> viewMap;

    public CardBagWrapRecyclerView(Context context) {
        this(context, null);
    }

    public CardBagWrapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBagWrapRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.headerViews = new ArrayList<>();
        this.footerViews = new ArrayList<>();
        this.viewMap = new ArrayMap<>();
        this.context = context;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        //如果设置过适配器，则先解开之前的适配器跟布局的绑定
        if (wrapAdapter != null) {
            // The observer is detached from the previous inner adapter so it stops forwarding to a
            // wrapper that is no longer shown.
            wrapAdapter.getInnerAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter == null) {
            wrapAdapter = null;
        } else {
            // The observer is registered before wrapAdapter is replaced, but it dereferences
            // wrapAdapter only when a change arrives, by which point the field holds the new
            // wrapper.
            adapter.registerAdapterDataObserver(dataObserver);
            wrapAdapter = new CardBagWrapRecyclerAdapter(getContext(), adapter);
            for (int i = 0; i < headerViews.size(); i++) {
                wrapAdapter.addHeaderView(headerViews.get(i));
            }

            if (footerViews.size() > 0) {
                for (View view : footerViews) {
                    wrapAdapter.addFooterView(view);
                }
            }
        }

        // The RecyclerView itself only ever sees the wrapper, or null.
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView2(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view is null on addHeaderView(View view)");
        }
        // A view already in the list is ignored, so the same header cannot be added twice.
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            if (wrapAdapter != null) {
                wrapAdapter.insertHeaderView(view);
            }
        }
    }


    /**
     * The view is detached from the layout manager before the wrapper drops its key and notifies
     * the removal. Without a layout manager, requireNonNull throws.
     */
    public void removeHeaderView(View view) {
        if (headerViews.contains(view)) {
            headerViews.remove(view);

            if (wrapAdapter != null) {
                //如果想动态改变header的个数或者内容，则可以获取到当前已经添加的view，拿到后去除
                LayoutManager layoutManager = getLayoutManager();
                Objects.requireNonNull(layoutManager, "the LayoutManager in RecyclerView is null");
                layoutManager.removeView(view);
                wrapAdapter.removeHeaderView(view);
            }
        }
    }

    /**
     * Reads the count from the wrapper rather than headerViews, so it is 0 while no adapter is
     * set.
     */
    public int getHeaderItemCount() {
        return wrapAdapter == null ? 0 : wrapAdapter.getHeaderCount();
    }

    /**
     * Translates inner adapter positions into wrapper positions. For example, with 2 headers an
     * insert at inner position 3 is reported at position 5.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + getHeaderItemCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + getHeaderItemCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + getHeaderItemCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + getHeaderItemCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Only the start positions are shifted and forwarded as a single-item move; itemCount
            // is not passed on.
            wrapAdapter.notifyItemMoved(fromPosition + getHeaderItemCount(), toPosition + getHeaderItemCount());
        }
    };


}
