/*
 * Holds the last item, position and adapter count that BasicAdapter.bindItem passes in through
 * bind, and wraps the item view's context for strings, dimensions and colours; subclasses override
 * bind or bindData to fill their views.
 */
package com.vivo.pay.base.common.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that keeps the item it shows and offers resource helpers.
 */
public class BasicViewHolder<T> extends RecyclerView.ViewHolder {
    protected T data;
    protected int position;
    protected int itemCount;

    public BasicViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Binds an item; by default the same as {@link #bindData}.
     */
    public void bind(T data, int position, int itemCount) {
        // A subclass that overrides bind without calling super leaves data, position and itemCount
        // unset, so getData then returns the previous item or null.
        bindData(data, position, itemCount);
    }

    /**
     * Keeps the item, its position and the adapter's item count.
     */
    public void bindData(T data, int position, int itemCount) {
        this.data = data;
        this.position = position;
        this.itemCount = itemCount;
    }

    public T getData() {
        return data;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public String getString(int resId, Object... args) {
        // With null or empty arguments the plain getString is used, so a string holding a literal
        // percent sign is not run through the formatter.
        return args == null || args.length == 0 ? getContext().getString(resId) : getContext().getString(resId, args);
    }

    public String getFormattedString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /**
     * Rounds to whole pixels and gives at least one pixel for any non-zero size, while
     * getDimensionPixelOffset truncates instead.
     */
    public int getDimen(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public int getDimensionPixelSize(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public int getDimensionPixelOffset(int resId) {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

    public int getColor(int resId) {
        return androidx.core.content.ContextCompat.getColor(getContext(), resId);
    }
}
