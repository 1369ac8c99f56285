/*
 * Builds each key cell in code, a vertical layout with a 32dp icon over a 12sp title, and binds a
 * list of KeyItems to those cells. The list, the festival flag and the padding are read on every
 * bind, so a change to them shows only after the list is notified; setData notifies, while
 * setItems and setFestivalMode do not. A tap reaches the listener with the key's id only while
 * that key is enabled.
 */
package com.vivo.pay.base.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a card's function keys (icon above a title). A disabled key is faded and does not react;
 * a tap on an enabled key reports its id. In festival mode the titles turn festive red.
 */
public class KeyItemAdapter extends RecyclerView.Adapter<KeyItemAdapter.KeyHolder> {
    /**
     * Title colour in festival mode; NORMAL_COLOR otherwise.
     */
    private static final int FESTIVAL_COLOR = Color.rgb(0xD8, 0x2E, 0x2E);
    private static final int NORMAL_COLOR = Color.rgb(0x33, 0x33, 0x33);

    private final Context context;
    private final OnKeyItemClickListener listener;
    /**
     * Cell height in dp; zero or less lets the cell wrap its content.
     */
    private final int itemHeightDp;
    private List<KeyItem> items = new ArrayList<>();
    private boolean festivalMode;
    /**
     * Applied to every cell on bind; it starts empty, so cells have no padding until one is set.
     */
    private Rect itemPadding = new Rect();

    /** Tap on an enabled key. */
    public interface OnKeyItemClickListener {
        void onKeyItemClick(int id);
    }

    /** One function key. */
    public static class KeyItem {
        private final int id;
        private final int type;
        private final String title;
        private final int iconRes;
        /**
         * Keys start enabled; a disabled key is drawn faded and its taps are dropped.
         */
        private boolean enabled = true;

        public KeyItem(int id, int type, String title, int iconRes) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        KeyHolder(LinearLayout root, ImageView icon, TextView title) {
            super(root);
            this.icon = icon;
            this.title = title;
        }
    }

    /**
     * @param festivalMode  start in festival mode
     * @param itemHeightDp  height of one key in dp
     */
    public KeyItemAdapter(Context context, List<KeyItem> items, OnKeyItemClickListener listener,
                          boolean festivalMode, int itemHeightDp) {
        this.context = context;
        this.listener = listener;
        this.festivalMode = festivalMode;
        this.itemHeightDp = itemHeightDp;
        setItems(items);
    }

    public void setItems(List<KeyItem> items) {
        // Null becomes an empty list, so counting and binding never meet null. The given list is
        // kept as it is, not copied, so the caller's later edits to it change what binds.
        this.items = items == null ? new ArrayList<KeyItem>() : items;
    }

    public void setData(List<KeyItem> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    public void setFestivalMode(boolean festivalMode) {
        this.festivalMode = festivalMode;
    }

    public void setSpringFestivalEvent(boolean festivalMode) {
        setFestivalMode(festivalMode);
    }

    public void setItemPadding(Rect padding) {
        // Copied, so later changes to the caller's Rect don't reach the cells; null means no
        // padding.
        this.itemPadding = padding == null ? new Rect() : new Rect(padding);
    }

    @Override
    public long getItemId(int position) {
        // Each key's own id serves as its item id.
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The dp height is turned into pixels, e.g. 80dp at density 3 gives a 240px cell.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeightDp > 0 ? (int) (itemHeightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        // A 32dp square icon, e.g. 96px at density 3.
        int size = (int) (32 * density);
        root.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 6dp gap between the icon and the title.
        lp.topMargin = (int) (6 * density);
        root.addView(title, lp);
        return new KeyHolder(root, icon, title);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
        final KeyItem item = items.get(position);
        // Padding, icon, colour, alpha and listener are all set on each bind because cells are
        // recycled and would otherwise keep the previous key's state.
        holder.itemView.setPadding(itemPadding.left, itemPadding.top, itemPadding.right, itemPadding.bottom);
        if (item.getIconRes() != 0) {
            holder.icon.setImageResource(item.getIconRes());
        } else {
            // An icon resource of 0 clears the image, so a recycled cell doesn't show the previous
            // key's icon.
            holder.icon.setImageDrawable(null);
        }
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(festivalMode ? FESTIVAL_COLOR : NORMAL_COLOR);
        // Disabled keys are drawn at 30% opacity.
        holder.itemView.setAlpha(item.isEnabled() ? 1f : 0.3f);
        holder.itemView.setEnabled(item.isEnabled());
        // The title is the text the screen reader speaks for the whole cell.
        holder.itemView.setContentDescription(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled is read at tap time from the bound item, so a key disabled after binding
                // stops reporting taps even before it is redrawn.
                if (item.isEnabled() && listener != null) {
                    listener.onKeyItemClick(item.getId());
                }
            }
        });
    }
}
