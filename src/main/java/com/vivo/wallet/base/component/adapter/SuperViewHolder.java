package com.vivo.wallet.base.component.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A view holder that finds its child views by id once and remembers them. */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    /** Short form of {@link #getView(int)}. */
    public <V extends View> V $(int id) {
        return getView(id);
    }

    /** Same as {@link #getView(int)}. */
    public <V extends View> V findView(int id) {
        return getView(id);
    }
}
