/*
 * Shows a list of spans in one of three row layouts chosen by the type code. The layout resource
 * itself serves as the view type, so createLoadingHolder can inflate it directly. Each holder
 * receives the type code and highlight flag and is bound with its span, its position and the total
 * count.
 */
package com.vivo.pay.bank.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.holder.QuickLoadingViewHolder;
import com.vivo.pay.base.bank.http.entities.SpanInfo;

import java.util.ArrayList;

public class QuickLoadingAdapter extends RecyclerView.Adapter<QuickLoadingViewHolder> {

    private final ArrayList<SpanInfo> spans;
    private final String typeCode;
    /**
     * False unless the three-argument constructor is used; passed to every holder.
     */
    private boolean highlighted;

    public QuickLoadingAdapter(ArrayList<SpanInfo> spans, String typeCode) {
        this.spans = spans;
        this.typeCode = typeCode;
    }

    public QuickLoadingAdapter(ArrayList<SpanInfo> spans, String typeCode, boolean highlighted) {
        this(spans, typeCode);
        this.highlighted = highlighted;
    }

    @NonNull
    @Override
    public QuickLoadingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLoadingHolder(parent, viewType);
    }

    // The view type is the layout resource to inflate.
    public QuickLoadingViewHolder createLoadingHolder(ViewGroup parent, int viewType) {
        return new QuickLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), typeCode, highlighted);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickLoadingViewHolder holder, int position) {
        bindLoadingHolder(holder, position);
    }

    public void bindLoadingHolder(QuickLoadingViewHolder holder, int position) {
        // A fresh default delegate is installed on each bind, replacing any delegate the recycled
        // view still carried.
        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate());
        holder.bind(spans.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return spans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on typeCode, so all rows share one layout. Codes 11, 01 and 15 use
        // the first layout, 10 and 09 the alternate one, and any other code, null included, the
        // default.
        if ("11".equals(typeCode) || "01".equals(typeCode) || "15".equals(typeCode)) {
            return BankResources.LayoutRes.quick_loading_first;
        }

        if ("10".equals(typeCode) || "09".equals(typeCode)) {
            return BankResources.LayoutRes.quick_loading_alt;
        }

        return BankResources.LayoutRes.quick_loading_default;
    }
}
