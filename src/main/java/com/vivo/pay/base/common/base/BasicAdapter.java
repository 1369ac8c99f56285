package com.vivo.pay.base.common.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each bound through a {@link BasicViewHolder}.
 * Subclasses create the holders.
 */
public abstract class BasicAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> items = new ArrayList<>();
    /** The same list as {@link #items}. */
    protected final List<T> dataList = items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BasicViewHolder) {
            bindItem((BasicViewHolder) holder, position);
        }
    }

    /**
     * Binds the item at the given data index to the holder.
     */
    @SuppressWarnings("unchecked")
    public void bindItem(BasicViewHolder holder, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        holder.bind(items.get(position), position, getItemCount());
    }
}
