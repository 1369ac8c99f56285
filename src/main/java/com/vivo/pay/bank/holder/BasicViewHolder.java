/*
 * Base RecyclerView holder that gives subclasses shortcuts for resolving colors, strings,
 * formatted strings and dimensions through the item view's Resources, plus a bind hook that
 * receives an item together with its position and the total item count.
 */
package com.vivo.pay.bank.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BasicViewHolder<T> extends RecyclerView.ViewHolder {
    public BasicViewHolder(View itemView) {
        super(itemView);
    }

    protected int getColor2(int colorRes) {
        return itemView.getResources().getColor(colorRes);
    }

    protected String getString2(int stringRes) {
        return itemView.getResources().getString(stringRes);
    }

    protected String getFormattedString(int stringRes, Object... formatArgs) {
        return itemView.getResources().getString(stringRes, formatArgs);
    }

    protected float getDimension2(int dimenRes) {
        return itemView.getResources().getDimension(dimenRes);
    }

    protected int getDimensionPixelOffset2(int dimenRes) {
        return itemView.getResources().getDimensionPixelOffset(dimenRes);
    }

    /**
     * Does nothing by default; subclasses override it to fill the row.
     */
    public void bind(T obj, int index, int total) {
    }
}
