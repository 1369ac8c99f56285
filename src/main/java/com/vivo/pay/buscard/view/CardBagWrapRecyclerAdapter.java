/*
 * Adapter that wraps an inner adapter and puts header views before its items and footer views
 * after them. Positions run headers first, then inner items, then footers. Each header or footer
 * view's hashCode serves both as its view type and as its key. Inner positions are shifted by the
 * header count on bind and type lookup, and onCreateViewHolder falls through to the inner adapter
 * for any type not registered as a header or footer key.
 */
package com.vivo.pay.buscard.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardBagWrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter innerAdapter;

    /**
     * SparseArray orders entries by key, not by insertion, so headerKeys and footerKeys hold the
     * display order.
     */
    private SparseArray<View> headerViews;//头部view的集合
    private List<Integer> headerKeys;

    private SparseArray<View> footerViews;//尾部view的集合
    private List<Integer> footerKeys;

    public CardBagWrapRecyclerAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        headerViews = new SparseArray<>();
        footerViews = new SparseArray<>();
        headerKeys = new ArrayList<>();
        footerKeys = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header or footer type builds a holder around the stored view itself, so each such view
        // is shown at most once.
        if (headerViews.get(viewType) != null) {
            return new ViewHolder(headerViews.get(viewType));
        }

        if (footerViews.get(viewType) != null) {
            return new ViewHolder(footerViews.get(viewType));
        }

        return innerAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders need no binding because they wrap ready-made views.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }

        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerKeys.get(position);
        }

        if (isFooterPosition(position)) {
            // Example: with 2 headers and 5 inner items, position 8 gives realPos 8-2-5 = 1, the
            // second footer.
            int realPos = position - getHeaderCount() - getInnerItemCount();
            return footerKeys.get(realPos);
        }

        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // Counts come from the SparseArrays. A duplicate hashCode replaces the map entry but still
        // adds a key, so the key lists and counts would then disagree.
        return this.headerViews.size() + innerAdapter.getItemCount() + this.footerViews.size();
    }

    RecyclerView.Adapter getInnerAdapter() {
        return this.innerAdapter;
    }

    protected void addHeaderView(View itemView) {
        headerKeys.add(itemView.hashCode());
        this.headerViews.put(itemView.hashCode(), itemView);
    }

    protected void insertHeaderView(View itemView) {
        headerKeys.add(itemView.hashCode());
        this.headerViews.put(itemView.hashCode(), itemView);

        // The new header is appended, so its adapter position is the last header slot.
        notifyItemInserted(getHeaderCount() - 1);
    }

    protected int removeHeaderView(View view) {
        // Headers come first, so the index in headerKeys equals the adapter position that is
        // reported as removed. An unknown view gives -1 and remove(-1) throws.
        int position = headerKeys.indexOf(view.hashCode());
        headerKeys.remove(position);
        headerViews.delete(view.hashCode());

        notifyItemRemoved(position);
        return position;
    }

    protected void addFooterView(View itemView) {
        footerKeys.add(itemView.hashCode());
        this.footerViews.put(itemView.hashCode(), itemView);
    }

    protected int getHeaderCount() {
        return headerViews.size();
    }

    protected int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    protected boolean isHeaderPosition(int position) {
        return position >= 0 && position < getHeaderCount();
    }

    /**
     * There is no upper bound, so any position at or past the end of the inner items counts as a
     * footer.
     */
    protected boolean isFooterPosition(int position) {
        return (position >= (getHeaderCount() + getInnerItemCount()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
