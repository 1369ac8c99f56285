/*
 * Builds the list of card-type entries shown in the add-card guide and reports which entry the
 * user taps. The constructor and refresh both call buildItems, which makes one GuidBean per guide
 * type and moves the entry matching noCardType to the front. onCreateViewHolder attaches a click
 * handler to each row view. The handler reads tags that GuidViewHolder.bind writes on every bind,
 * so a recycled row reports the entry it currently shows. setCallback wraps a Callback in a
 * CardSelectListener that passes only the card type on.
 */
package com.vivo.pay.swing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.bank.listener.CardSelectListener;
import com.vivo.pay.swing.R;
import com.vivo.pay.swing.bean.GuidBean;

import com.vivo.pay.base.bank.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class GuidAddAdapter extends RecyclerView.Adapter<GuidAddAdapter.GuidViewHolder> {

    /**
     * Replaced as a whole by refresh; each entry's list index is the adapter position used by
     * onBindViewHolder.
     */
    private List<GuidBean> items;

    /**
     * Stays null until setCallback is given a non-null callback. The click handler reads it at tap
     * time, so a callback set after rows exist still takes effect.
     */
    private CardSelectListener<Integer> clickListener;

    /** Card types the guide offers to add, with their icons and texts. */
    private static final int[] GUIDE_TYPES = {1, 2, 3, 7};

    /**
     * Kept so refresh rebuilds with the same entry first.
     */
    private final int noCardType;

    /**
     * @param noCardType the card type the user has no card of yet; its entry is listed first
     */
    public GuidAddAdapter(int noCardType) {
        this.noCardType = noCardType;
        this.items = buildItems(noCardType);
    }

    /**
     * Example: firstType 3 gives [3, 1, 2, 7] and firstType 7 gives [7, 1, 2, 3]. A type not in
     * the guide list, such as 5, leaves the order as [1, 2, 3, 7].
     */
    private static List<GuidBean> buildItems(int firstType) {
        List<GuidBean> list = new ArrayList<>();
        for (int type : GUIDE_TYPES) {
            GuidBean bean = createBean(type);
            if (type == firstType) {
                // The guide types are distinct, so at most one entry is moved to index 0.
                list.add(0, bean);
            } else {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * The default branch builds the campus entry for type 7, and it would do the same for any type
     * without its own case.
     */
    private static GuidBean createBean(int type) {
        switch (type) {
            case 1:
                return new GuidBean(type, R.drawable.guid_icon_transit, "交通卡", "刷手机乘公交地铁");
            case 2:
                return new GuidBean(type, R.drawable.guid_icon_door, "门卡", "把门禁卡放进手机");
            case 3:
                return new GuidBean(type, R.drawable.guid_icon_bank, "银行卡", "添加银行卡，刷手机付款");
            default:
                return new GuidBean(type, R.drawable.guid_icon_campus, "校园卡", "在校园里刷手机消费");
        }
    }

    /** The tapped entry's card type goes to the callback. */
    public void setCallback(final Callback<Integer> callback) {
        // A null callback clears the listener, so later taps do nothing.
        this.clickListener = callback == null ? null : new CardSelectListener<Integer>() {
            @Override
            public void onSelect(Integer type, int position) {
                callback.onResult(type);
            }
        };
    }

    /** Rebuilds the entries and redraws the list. */
    public void refresh() {
        // The same noCardType is used, so the rebuilt list has the same order as before.
        this.items = buildItems(noCardType);
        notifyDataSetChanged();
    }
    @Override
    public GuidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.swing_item_guid_add, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bind stores the card type under R.id.view_holder and the position as the plain
                // tag. onSelect therefore receives the card type first and the position second,
                // and setCallback forwards the first argument.
                Integer index = (Integer) v.getTag(R.id.view_holder);
                Integer type = (Integer) v.getTag();
                // Taps before setCallback, or after it was given null, are dropped here.
                if(clickListener != null)
                    clickListener.onSelect(index,type);
            }
        });
        return new GuidViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GuidViewHolder holder, int position) {
        holder.bind(items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    static class GuidViewHolder extends RecyclerView.ViewHolder{
        private final ImageView icon;
        private final TextView title;
        private final TextView subtitle;
        public GuidViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subTitle);
        }

        public void bind(GuidBean guidBean, int position) {
            // Both tags are rewritten on each bind, which keeps them current when RecyclerView
            // reuses this view for another position.
            itemView.setTag(R.id.view_holder,guidBean.type);
            itemView.setTag(position);
            icon.setImageResource(guidBean.iconRes);
            title.setText(guidBean.title);
            subtitle.setText(guidBean.subtitle);
        }
    }
}
