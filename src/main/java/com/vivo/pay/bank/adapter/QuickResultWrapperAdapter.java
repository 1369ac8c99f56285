/*
 * Wraps another adapter of QuickLoadingViewHolder rows, putting header rows before its items and
 * footer rows after them. Header and footer view types are layout resources: createWrappedHolder
 * inflates them and passes the view to the subclass's factory methods. Other view types go to the
 * wrapped adapter, and middle positions are forwarded after subtracting the header count. Header
 * and footer rows are bound with null data.
 */
package com.vivo.pay.bank.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.holder.QuickLoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickResultWrapperAdapter<T extends RecyclerView.Adapter<QuickLoadingViewHolder>> extends RecyclerView.Adapter<QuickLoadingViewHolder> {

    private final T innerAdapter;

    /**
     * Each entry is a layout resource that serves as both the view type and the layout to inflate.
     * Entry i is header row i.
     */
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();

    public QuickResultWrapperAdapter(T innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    public abstract QuickLoadingViewHolder createHeaderHolder(View view);

    public abstract QuickLoadingViewHolder createFooterHolder(View view);

    @NonNull
    @Override
    public QuickLoadingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createWrappedHolder(parent, viewType);
    }

    // Header and footer view types are layout resources; anything else goes to the wrapped adapter.
    public QuickLoadingViewHolder createWrappedHolder(ViewGroup parent, int viewType) {
        // Header types are checked first, by value, so a header layout equal to one of the wrapped
        // adapter's view types sends those rows to createHeaderHolder as well.
        if (headerTypes.size() > 0 && headerTypes.contains(viewType)) {
            return createHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        } else if (footerTypes.size() > 0 && footerTypes.contains(viewType)) {
            return createFooterHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }

        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickLoadingViewHolder holder, int position) {
        bindWrappedHolder(holder, position);
    }

    public void bindWrappedHolder(QuickLoadingViewHolder holder, int position) {
        // Example: 2 headers, 5 wrapped items and 1 footer give 8 rows. Rows 0, 1 and 7 are bound
        // with null data, and rows 2 to 6 go to the wrapped adapter as 0 to 4.
        if (position < headerTypes.size() || position >= getItemCount() - footerTypes.size()) {
            holder.bindData(null, position, getItemCount());
        } else {
            innerAdapter.onBindViewHolder(holder, position - headerTypes.size());
        }
    }

    @Override
    public int getItemCount() {
        return headerTypes.size() + innerAdapter.getItemCount() + footerTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerTypes.size()) {
            return headerTypes.get(position);
        } else if (position < headerTypes.size() + innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(position - headerTypes.size());
        }

        return footerTypes.get(position - headerTypes.size() - innerAdapter.getItemCount());
    }

    public void addHeaderType(int viewType) {
        // The new header is placed after any existing ones and observers are not notified, so an
        // attached list needs a refresh to show it.
        headerTypes.add(viewType);
    }

}
