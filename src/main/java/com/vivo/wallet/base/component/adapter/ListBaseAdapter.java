/*
 * Subclasses give the row layout and bind each row. The adapter inflates every row into a
 * SuperViewHolder and keeps the items in dataList; setDataList, addAll and clear change that list
 * and then notify the RecyclerView.
 */
package com.vivo.wallet.base.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter with one row layout ({@link #getLayoutId()}) bound by {@link #onBindItemHolder}. */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * getDataList returns this list itself, so a caller that edits it directly must send the
     * notify call on its own.
     */
    protected List<T> dataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a SuperViewHolder, unless a
        // subclass overrides it.
        onBindItemHolder((SuperViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * A null argument leaves the list empty. The elements are copied into dataList, so later
     * changes to the argument do not show.
     */
    public void setDataList(Collection<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // A null or empty argument returns early without any notify call.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The new rows start at the old size: with 5 items and 3 added, rows 5 to 7 are reported
        // as inserted.
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
