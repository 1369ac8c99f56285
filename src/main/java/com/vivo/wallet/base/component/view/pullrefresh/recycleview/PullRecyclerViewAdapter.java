/*
 * Puts header views in front of a wrapped adapter's rows and translates positions and change
 * notices between the two. Headers take positions 0 to headers.size() - 1, each with its own view
 * type. Every later position is passed to the wrapped adapter shifted down by the header count.
 * The observer registered in the constructor shifts the wrapped adapter's notices up by the same
 * count, so the list sees one combined sequence.
 */
package com.vivo.wallet.base.component.view.pullrefresh.recycleview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and puts header views above its rows. Positions given to the wrapped adapter
 * are its own (headers not counted).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PullRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header i gets view type TYPE_HEADER_BASE + i, so each header has its own type and its own
    // holder.
    private static final int TYPE_HEADER_BASE = -10000;
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();

    public PullRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With two headers, a change at inner position 3 is reported at position 5.
                // Inserts and removals are shifted the same way.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are reported as a full refresh rather than translated.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        // Null views and headers that were already added are ignored, so a header view appears at
        // most once.
        if (header != null && !headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    /** Rows of the wrapped adapter (headers not counted). */
    public int getInnerItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        // With two headers, position 1 gets type -9999 and position 4 asks the inner adapter about
        // its position 2.
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            View header = headers.get(viewType - TYPE_HEADER_BASE);
            // A view can have only one parent, so a header still attached to an earlier holder is
            // removed from it before it is wrapped again.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FrameLayout holderView = new FrameLayout(parent.getContext());
            holderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holderView.addView(header);
            return new RecyclerView.ViewHolder(holderView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding, because their content is the header view itself.
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }
}
