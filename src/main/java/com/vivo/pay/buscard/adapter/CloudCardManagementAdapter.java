/*
 * Turns a cloud-card reply into one flat list of cards, one row each. A row's "shift in" action
 * reports onItemClick. Its delete action, shown only when allowedDel is true, reports
 * onDeleteClick. The adapter never drops a row on its own; the caller calls removeItem once a
 * deletion is done. After setData and after each removal, the listener hears onNoData or onHasData
 * for the list as it now stands.
 */
package com.vivo.pay.buscard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.pay.base.buscard.http.entities.CloudCardManagementInfo;
import com.vivo.pay.buscard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cloud transit cards (cards kept in the cloud, e.g. from an old phone): each row shows
 * the card and the phone it was on, with "shift in" (tap) and "delete" actions. The listener also
 * hears when the list becomes empty or non-empty.
 */
public class CloudCardManagementAdapter extends RecyclerView.Adapter<CloudCardManagementAdapter.CardHolder> {

    /** Taps and list-state changes of the cloud card list. */
    public interface OnCardActionListener {
        /**
         * The position is holder.getAdapterPosition() at tap time, so it follows earlier removals.
         * It is RecyclerView.NO_POSITION (-1) while a row is being removed, and removeItem ignores
         * that value.
         */
        void onItemClick(CloudCardManagementInfo.UserCloudCardModuleVosBean.UserCloudCardInfoVosBean card, int position);

        void onNoData();

        void onHasData();

        /**
         * Gives the card's aid and cardCode plus its current position, which the caller can later
         * hand to removeItem.
         */
        void onDeleteClick(String aid, String cardCode, int position);
    }

    private final Context context;
    /**
     * Holds the cards of all modules in reply order; the grouping into modules is not kept.
     */
    private final List<CloudCardManagementInfo.UserCloudCardModuleVosBean.UserCloudCardInfoVosBean> cards = new ArrayList<>();
    private OnCardActionListener listener;

    public CloudCardManagementAdapter(Context context) {
        this.context = context;
    }

    public void setOnCardActionListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    /** Shows the cards of every module of the reply, in order, and tells whether there are any. */
    public void setData(CloudCardManagementInfo info) {
        // A null reply, null module list, null module, null card list and null card are all
        // skipped, so the list holds no nulls and onBindViewHolder reads card fields directly.
        // Cards are added to the rows already held; only clearData empties them.
        if (info != null && info.userCloudCardModuleVos != null) {
            for (CloudCardManagementInfo.UserCloudCardModuleVosBean module : info.userCloudCardModuleVos) {
                if (module != null && module.userCloudCardInfoVos != null) {
                    for (CloudCardManagementInfo.UserCloudCardModuleVosBean.UserCloudCardInfoVosBean card : module.userCloudCardInfoVos) {
                        if (card != null) {
                            cards.add(card);
                        }
                    }
                }
            }
        }
        // This runs even when nothing was added, so an empty or null reply still reports onNoData.
        notifyState();
    }

    /**
     * Empties the rows without notifying the view or the listener.
     */
    public void clearData() {
        cards.clear();
    }

    /** Drops a row (after it was deleted); an out-of-range position is ignored. */
    public void removeItem(int position) {
        if (position < 0 || position >= cards.size()) {
            return;
        }
        cards.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their click handlers see their new positions.
        // For example, removing position 1 of 4 leaves 3 rows and rebinds positions 1 and 2 (count
        // 3 - 1 = 2).
        notifyItemRangeChanged(position, cards.size() - position);
        notifyState();
    }

    /**
     * Does nothing without a listener, so the listener must be set before setData for the first
     * state to be heard.
     */
    private void notifyState() {
        if (listener == null) {
            return;
        }
        if (cards.isEmpty()) {
            listener.onNoData();
        } else {
            listener.onHasData();
        }
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.buscard_item_cloud_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CardHolder holder, int position) {
        final CloudCardManagementInfo.UserCloudCardModuleVosBean.UserCloudCardInfoVosBean card = cards.get(position);
        holder.name.setText(card.cardName);
        // The device line uses the formatted resource only when an old model name is present;
        // otherwise it is empty.
        holder.device.setText(TextUtils.isEmpty(card.oldModelName) ? "" : context.getString(R.string.buscard_cloud_card_device_format, card.oldModelName));
        if (!TextUtils.isEmpty(card.cardPicUrl)) {
            Glide.with(context).load(card.cardPicUrl).into(holder.face);
        }
        holder.shiftIn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(card, holder.getAdapterPosition());
            }
        });
        // A hidden (GONE) delete view receives no taps, so cards whose allowedDel is false cannot
        // reach onDeleteClick.
        holder.delete.setVisibility(card.allowedDel ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(card.aid, card.cardCode, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView face;
        final TextView name;
        final TextView device;
        final TextView shiftIn;
        final TextView delete;

        CardHolder(View itemView) {
            super(itemView);
            face = itemView.findViewById(R.id.buscard_cloud_card_face);
            name = itemView.findViewById(R.id.buscard_cloud_card_name);
            device = itemView.findViewById(R.id.buscard_cloud_card_device);
            shiftIn = itemView.findViewById(R.id.buscard_cloud_card_shift_in);
            delete = itemView.findViewById(R.id.buscard_cloud_card_delete);
        }
    }
}
