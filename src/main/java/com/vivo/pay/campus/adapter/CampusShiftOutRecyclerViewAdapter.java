/*
 * Binds a list of shift-out steps to rows inflated from campus_item_shift_out_rv, with one row per
 * list entry showing a title, a content text and an icon. The adapter keeps the caller's list as
 * given, so getItemCount and binding read its current contents. ViewHolder looks up the four child
 * views once per row, so binding only sets values. Every row except the last shows a dashed
 * connector below it.
 */
package com.vivo.pay.campus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.campus.R;
import com.vivo.pay.campus.bean.ShiftOutInfo;
import com.vivo.pay.campus.view.DashedLine;

import java.util.List;

public class CampusShiftOutRecyclerViewAdapter extends RecyclerView.Adapter<CampusShiftOutRecyclerViewAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list directly, so later changes to that list show up
     * here only after a notify call triggers a rebind.
     */
    private final List<ShiftOutInfo.ShiftOutItem> items;

    public CampusShiftOutRecyclerViewAdapter(List<ShiftOutInfo.ShiftOutItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.campus_item_shift_out_rv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).title);
        holder.descView.setText(items.get(position).content);
        holder.iconView.setImageResource(items.get(position).iconResId);
        // The last item has no connecting line below it
        if(position == items.size() - 1){
            holder.dashedLine.setVisibility(View.GONE);
        } else {
            // Holders are recycled, so a holder that last showed the final row may come back for a
            // middle position and needs its line shown again.
            holder.dashedLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final DashedLine dashedLine;
        public final TextView descView;
        public final ImageView iconView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            dashedLine = view.findViewById(R.id.dashed_line);
            descView = view.findViewById(R.id.tv_content);
            iconView = view.findViewById(R.id.iv_icon);
        }
    }
}
