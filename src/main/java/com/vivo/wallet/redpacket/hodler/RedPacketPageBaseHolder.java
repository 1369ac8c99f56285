/*
 * Base view holder for the red packet page. It keeps the item view's context for subclasses and,
 * through create, maps a view type to a layout and a holder subclass. Subclasses override
 * bindData, which does nothing by default.
 */
package com.vivo.wallet.redpacket.hodler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.wallet.base.component.adapter.SuperViewHolder;
import com.vivo.wallet.pay.R;
import com.vivo.wallet.redpacket.bean.RedPacketItem;
import com.vivo.wallet.resources.utils.DeviceUtils;

public class RedPacketPageBaseHolder extends SuperViewHolder {

    protected Context context;

    public RedPacketPageBaseHolder(View itemView) {
        super(itemView);
        // Subclasses use this context for resources, strings and starting activities.
        this.context = itemView.getContext();
    }

    // TODO: reduce parameter's count
    public static RedPacketPageBaseHolder create(Context context,
                                                 int viewType,
                                                 ViewGroup parent,
                                                 boolean fromWallet) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // In compact mode record items always use the divider layout.
        if (DeviceUtils.isCompactMode()) {
            // For example, type 4 in compact mode becomes 2 and inflates
            // rp_rec_bottom_divider_item.
            if (viewType == 3 ||
                    viewType == 4) {
                viewType = 2;
            }
        }

        switch (viewType) {
            case 1:
                return new RedPacketBalanceHolder(inflater.
                        inflate(R.layout.redpacket_item_balance, parent, false), fromWallet);
            case 2:
                return new RedPacketRecItemHolder(inflater.
                        inflate(R.layout.rp_rec_bottom_divider_item, parent, false));
            case 3:
                return new RedPacketRecItemHolder(inflater.
                        inflate(R.layout.rp_rec_bottom_item, parent, false));
            case 4:
                return new RedPacketRecItemHolder(inflater.
                        inflate(R.layout.rp_rec_normal_item, parent, false));
            case 5:
                return new RedPacketRecAbnormalHolder(inflater.
                        inflate(R.layout.redpacket_item_abnormal, parent, false));
            default:
                // An unknown type gets an empty View and the no-op bindData, so it shows nothing.
                return new RedPacketPageBaseHolder(new View(context));
        }
    }

    public void bindData(int position, RedPacketItem item) {
    }
}
