/*
 * Shows a list of campus entries in a RecyclerView, each with a title and an image loaded through
 * Glide, which uses a default icon while loading, on error and for a null URL. setData replaces
 * the backing list, stores the id of the selected campus and redraws every row. Rows whose item is
 * null or whose id matches that selected id are bound as GONE rather than removed, so getItemCount
 * still counts them. Clicking a visible row passes its id and its shown title to the listener set
 * through setItemClickListener.
 */
package com.vivo.pay.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torviria.widget.drawable.ItemBackgroundDrawable;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.campus.R;
import com.vivo.pay.campus.util.CampusStringUtils;

import java.util.ArrayList;
import java.util.List;

public class SupportCampusListAdapter extends RecyclerView.Adapter<SupportCampusListAdapter.CampusViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private String selectedId;
    /**
     * Owned by the adapter: setData copies the caller's entries into it, so later changes to the
     * caller's list reach the rows only when setData is called again.
     */
    private List<CampusItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public SupportCampusListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CampusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_support_campus, parent, false);
        return new CampusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CampusViewHolder holder, int position) {

        final CampusItem item = items.get(position);
        // Missing items and the currently selected campus are hidden
        if (item == null || CampusStringUtils.isEqual(selectedId, item.id)) {
            holder.root.setVisibility(View.GONE);
            return;
        }

        // Visibility must be reset here because holders are recycled; a holder that earlier showed
        // the selected campus would otherwise stay GONE.
        holder.root.setVisibility(View.VISIBLE);
        holder.titleView.setText(item.title);
        Glide.with(context).load(item.imageUrl).placeholder(R.drawable.campus_default_icon).error(R.drawable.campus_default_icon).fallback(R.drawable.campus_default_icon).dontAnimate().into(holder.imageView);
        if (context != null){
            holder.itemView.setBackground(new ItemBackgroundDrawable(context, context.getColor(R.color.campus_item_background)));
        }
        // A fresh listener is set on each bind so the click captures this row's item; the name it
        // sends is the text currently shown in the title view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item.id, holder.titleView.getText().toString());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(CampusViewHolder holder, int position, List<Object> payloads) {
        // With no payloads this is a full rebind. The base class handles a non-empty payload list
        // by calling the two-argument bind, so both paths end in the same binding.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Kept as an inner class rather than a static one so the constructor can pass the adapter's
     * context when adapting the icon view.
     */
    class CampusViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private ImageView imageView;

        private View root;

        private CampusViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = itemView.findViewById(R.id.campus_name);
            imageView = itemView.findViewById(R.id.campus_icon);
            ViewUtils.adaptImageView(context, imageView, 0);
        }

    }

    /**
     * items must not be null, since addAll is called on it directly; the selected row stays in the
     * list and is only hidden when bound.
     */
    public void setData(List<CampusItem> items, String selectedId) {

        this.items.clear();
        this.items.addAll(items);
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(String id, String name);
    }

    /**
     * Plain data holder filled by the caller; id is compared with the selected id and is also what
     * a click reports.
     */
    public static class CampusItem {
        public String id;
        public String title;
        public String imageUrl;
        public boolean enabled;
        public boolean selected;
    }
}
