/*
 * RecyclerView adapter whose positions 0 to n-1 are the categories and whose position n is the add
 * cell, so there is always one row more than the list holds. The selection is a single index kept
 * in the adapter. A tap updates it, redraws all rows and then tells the listener, while
 * setSelectedPosition lets the caller move it without any callback. The click handlers read the
 * holder's current adapter position rather than the position it was bound at.
 */
package com.vivo.wallet.bookkeep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.bean.BillCategoryBean;
import com.vivo.wallet.bookkeep.utils.BillCategoryUtils;

import java.util.List;

/**
 * Category cells of the bill editor followed by one "add" cell. A tap selects a category, a long
 * press reports the cell's screen location (for the edit popup), the add cell asks for a new one.
 * The list is the caller's own list object; the caller refills it and notifies.
 */
public class BillEditEventAdapter extends RecyclerView.Adapter<BillEditEventAdapter.CategoryHolder> {

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, int[] location);
    }

    private final Context context;
    private final List<BillCategoryBean> categories;
    /**
     * Index into categories of the highlighted cell. It starts at 0 and is not bounds-checked, so
     * a value at or past the list size highlights nothing.
     */
    private int selectedPosition = 0;
    private OnItemSelectListener onItemSelectListener;
    private OnAddClickListener onAddClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BillEditEventAdapter(Context context, List<BillCategoryBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.onAddClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Only a real change redraws, and notifyDataSetChanged rebinds every visible cell so the
        // old cell loses and the new one gains the selected state.
        if (old != position) {
            notifyDataSetChanged();
        }
    }

    private int categoryCount() {
        // A null list behaves as an empty one, and then only the add cell shows.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing add cell. For example 3 categories give 4 items:
        // positions 0 to 2 are categories and 3 is the add cell.
        return categoryCount() + 1;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookkeep_category_item, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        // Positions from categoryCount() on are the add cell, for example position 3 with 3
        // categories.
        if (position >= categoryCount()) {
            holder.nameText.setText(R.string.bookkeep_category_add);
            holder.iconView.setImageResource(R.drawable.bookkeep_category_add);
            // A recycled holder may still carry a category's selected state and long-click
            // handler, so the add cell resets both.
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(v -> {
                if (onAddClickListener != null) {
                    onAddClickListener.onAddClick();
                }
            });
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        BillCategoryBean bean = categories.get(position);
        holder.nameText.setText(BillCategoryUtils.getCategoryName(bean.getCategoryName()));
        // Type 1 gets the income icon and every other type gets the expense icon.
        holder.iconView.setImageResource(bean.getType() == 1
                ? R.drawable.bookkeep_category_income : R.drawable.bookkeep_category_expense);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position at tap time is used because rows may have moved since binding.
            // NO_POSITION means the holder is no longer laid out at a position, so the tap is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The highlight is updated first, and then the listener is given the same position.
            setSelectedPosition(pos);
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelect(pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Returning false leaves the long press unconsumed when the holder has no position or
            // nobody listens.
            if (pos == RecyclerView.NO_POSITION || onItemLongClickListener == null) {
                return false;
            }
            int[] location = new int[2];
            // location receives the cell's top-left corner in screen coordinates, x at index 0 and
            // y at index 1.
            v.getLocationOnScreen(location);
            onItemLongClickListener.onItemLongClick(pos, location);
            return true;
        });
    }

    /**
     * Holds the icon and name views found once per inflated cell, so binding does not search the
     * view tree again.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;

        CategoryHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.bookkeep_category_icon);
            nameText = view.findViewById(R.id.bookkeep_category_name);
        }
    }
}
