/*
 * RecyclerView adapter for a red packet home page that renders items by their viewType and creates
 * holders through one factory. It tracks at most one balance holder, whose lifecycle the host
 * drives through resumeBalance, stopBalance and releaseBalance. A shared ExposeModel is declared
 * for exposure reporting, and item views that detach are reported to ExposeHelper.
 */
package com.vivo.wallet.redpacket.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.expose.ExposeHelper;
import com.vivo.expose.model.ExposeModel;
import com.vivo.wallet.redpacket.bean.RedPacketItem;
import com.vivo.wallet.redpacket.hodler.RedPacketBalanceHolder;
import com.vivo.wallet.redpacket.hodler.RedPacketPageBaseHolder;

import java.util.ArrayList;
import java.util.List;

public class RedPacketHomePageAdapter extends RecyclerView.Adapter
        <RedPacketPageBaseHolder> {
    /**
     * This field is static, so every adapter instance shares the same model.
     */
    public static final ExposeModel exposeModel = new ExposeModel(
            "redpacket_home_page"
    ).addEvent(
            "207|004|02|033", "redpacket_home_page_rec_item"
    );
    private List<RedPacketItem> items;
    private final Context context;
    private RedPacketBalanceHolder balanceHolder;
    private boolean balanceVisible;

    public RedPacketHomePageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && position >= 0 && position < items.size() && items.get(position) !=
                null) {
            return items.get(position).viewType;
        }
        // A null list, an out-of-range position or a null item all fall back to view type 6.
        return 6;
    }

    @NonNull
    @Override
    public RedPacketPageBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // balanceVisible is read only here, so setBalanceVisible affects holders created
        // afterwards, not ones that already exist.
        RedPacketPageBaseHolder holder = RedPacketBalanceHolder.create(context, viewType,
                parent, balanceVisible);
        if (holder instanceof RedPacketBalanceHolder) {
            // only one balance holder is kept; the previous one is released
            if (balanceHolder != null) {
                balanceHolder.onDestroy();
            }
            balanceHolder = (RedPacketBalanceHolder) holder;
        }
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(RedPacketPageBaseHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ExposeHelper.onViewDetached(holder.itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RedPacketPageBaseHolder holder, int position) {
        if (items == null) {
            return;
        }
        // A null entry is skipped, and the holder keeps showing whatever it bound before.
        RedPacketItem item = items.get(position);
        if (item != null) {
            holder.bindData(position, item);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void resumeBalance() {
        if (balanceHolder != null) {
            balanceHolder.onResume();
        }
    }

    public void stopBalance() {
        if (balanceHolder != null) {
            balanceHolder.onPause();
        }
    }

    public void releaseBalance() {
        if (balanceHolder != null) {
            balanceHolder.onDestroy();
        }
    }

    public void setItems(List<RedPacketItem> items) {
        // A null list is ignored, so clearing the adapter takes an empty list. Otherwise the items
        // are copied into the adapter's own list, so later changes to the caller's list do not
        // show until setItems is called again.
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setBalanceVisible(boolean visible) {
        balanceVisible = visible;
    }
}
