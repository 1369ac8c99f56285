/*
 * Shows bank card function entries. Each one is a TextView whose icon sits on top as a compound
 * drawable, tinted and enabled according to the entry's availability. Taps are passed to an
 * optional listener with the bean and its position. setFunctions swaps in a new list and redraws
 * all rows. The constructor's context is used to load the icons and colours.
 */
package com.vivo.pay.bank.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.VectorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.bean.BankFunctionBean;
import com.vivo.wallet.base.component.helper.TextSizeHelper;

import java.util.ArrayList;
import java.util.List;

public class BankCardFunctionAdapter extends RecyclerView.Adapter<BankCardFunctionAdapter.FunctionViewHolder> {

    /**
     * Used to load icons and colours during binding; it is set only by the constructor.
     */
    private Context context;

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private List<BankFunctionBean> functions = new ArrayList<>();

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(BankResources.LayoutRes.FUNCTION_ITEM, parent, false);
        return new FunctionViewHolder(view);
    }

    public BankCardFunctionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        BankFunctionBean bean = functions.get(position);
        holder.title.setText(bean.functionName);
        // The cast requires functionRes to be a vector drawable; any other drawable type throws
        // ClassCastException.
        VectorDrawable drawable = (VectorDrawable) ContextCompat.getDrawable(context, bean.functionRes);
        // setCompoundDrawables draws nothing without bounds, so they are set from the minimum size
        // in both branches.
        int intrinsicWidth = drawable.getMinimumWidth();
        int intrinsicHeight = drawable.getMinimumHeight();
        if (bean.isAvailable) {
            holder.title.setEnabled(true);
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(BankResources.ColorRes.BANK_SUBTITLE), PorterDuff.Mode.SRC_IN));
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            TextSizeHelper.apply(holder.title, 1);
        } else {
            // The title is disabled and tinted with the tips colour, but it still receives clicks.
            holder.title.setEnabled(false);
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(BankResources.ColorRes.BANK_TIPS_TEXT), PorterDuff.Mode.SRC_IN));
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        }
        holder.title.setCompoundDrawables(null, drawable, null, null);

        // A new listener is made on every bind and captures that bind's bean and position.
        // Unavailable entries are reported too, so the receiver must check isAvailable itself.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows as zero rows, so setFunctions(null) is allowed.
        return functions == null ? 0 : functions.size();
    }

    public void setFunctions(List<BankFunctionBean> functions) {
        // The list is kept by reference. Later changes by the caller appear only after another
        // notify.
        this.functions = functions;
        this.notifyDataSetChanged();
    }

    public static class FunctionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(BankResources.IdRes.FUNCTION_TITLE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BankFunctionBean bean, int position);
    }
}
