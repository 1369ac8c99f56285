/*
 * Adapts a list of SwingCardBean items to a RecyclerView whose rows are titles, type headers,
 * cards or an empty-state row. getItemViewType reads each item's type field, and
 * onCreateViewHolder turns that number into the matching holder. onBindViewHolder then sets the
 * row's bottom spacing and hands the holder its item.
 */
package com.vivo.pay.swing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.swing.R2;
import com.vivo.pay.swing.model.SwingCardBean;
import com.vivo.pay.swing.viewholder.AutoSwingCardHolder;
import com.vivo.pay.swing.viewholder.AutoSwingNoCardHolder;
import com.vivo.pay.swing.viewholder.AutoSwingTitleViewHolder;
import com.vivo.pay.swing.viewholder.AutoSwingTypeHolder;

import java.util.List;

public class AutoSwingAdapter extends RecyclerView.Adapter<AutoSwingAdapter.ViewHolder>{

    private Context context;
    private List<SwingCardBean> items;

    public AutoSwingAdapter(Context context, List<SwingCardBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull AutoSwingAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @NonNull
    @Override
    public AutoSwingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * View types 1 to 4 map to title, type, card and empty-state holders. Any other value,
     * including the 0 that getItemViewType returns for a missing item, gets a plain ViewHolder
     * wrapping a title view.
     */
    public AutoSwingAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {//标题
            View titleView = AutoSwingTitleViewHolder.createTitleView(context, parent);
            AutoSwingTitleViewHolder viewHolder = new AutoSwingTitleViewHolder(titleView);
            return viewHolder;
        } else if (viewType == 2) {
            View typeView = AutoSwingTypeHolder.createTypeView(context, parent);
            AutoSwingTypeHolder viewHolder = new AutoSwingTypeHolder(typeView);
            return viewHolder;
        } else if (viewType == 3) {// 卡
            View cardView = AutoSwingCardHolder.createCardView(context, parent);
            AutoSwingCardHolder viewHolder = new AutoSwingCardHolder(cardView);
            return viewHolder;
        } else if(viewType == 4) {// 空态
            View noCardView = AutoSwingNoCardHolder.createNoCardView(context, parent);
            AutoSwingNoCardHolder viewHolder = new AutoSwingNoCardHolder(noCardView);
            return viewHolder;
        } else {
            View titleView = AutoSwingTitleViewHolder.createTitleView(context, parent);
            ViewHolder viewHolder = new ViewHolder(titleView);
            return viewHolder;
        }
    }

    /**
     * Spacing depends only on position and count, so it is recomputed on every bind as rows are
     * recycled. A null entry in the list is stored on the holder as null.
     */
    public void bindItemViewHolder(ViewHolder holder, int position) {
        holder.updateSpacing(position, getItemCount());
        holder.setItem(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position or a null item all fall back to type 0.
        if (items != null && items.size() > position) {
            SwingCardBean item = items.get(position);
            if (item != null) {
                return item.type;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SwingCardBean item;
        protected int bottomSpacing;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setItem(SwingCardBean item) {
            this.item = item;
        }

        /**
         * Only the last row gets the item_spacing_bottom dimension; all others get 0. With 5
         * items, position 4 gets it and positions 0 to 3 get 0. The result is kept in the
         * protected bottomSpacing field, where holder subclasses can read it.
         */
        public void updateSpacing(int position, int count) {
            int spacingBottom = 0;

            spacingBottom = position == (count - 1) ? itemView.getContext().getResources().getDimensionPixelSize(R2.dimen.item_spacing_bottom) : 0;
            bottomSpacing = spacingBottom;
        }
    }

}
