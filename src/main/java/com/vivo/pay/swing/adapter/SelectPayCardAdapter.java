/*
 * Lists the cards a user can pay with, one row each. Types 117 and 118 are named by their app-name
 * strings, types -1 and 104 by the add-card string, and any other type by its card name. A row's
 * tick follows the card's own isChecked, which only BankSwipeCard and HeaderCardData carry. Taps
 * go to the listener with the card and its current position.
 */
package com.vivo.pay.swing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.swing.R;

import java.util.ArrayList;
import java.util.List;

import cardinfo.SwipeCard;
import swipedata.BankSwipeCard;
import swipedata.HeaderCardData;

/**
 * The rows of the pay-card sheet: bank cards, WeChat (117), Alipay (118) and the trailing add
 * entry (-1 or 104), each with a tick on the chosen one.
 */
public class SelectPayCardAdapter extends RecyclerView.Adapter<SelectPayCardAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(SwipeCard card, int position);
    }

    private final OnItemClickListener listener;
    /**
     * A copy of the list given to setData; a null list clears it.
     */
    private final List<SwipeCard> data = new ArrayList<>();

    public SelectPayCardAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<SwipeCard> cards) {
        data.clear();
        if (cards != null) {
            data.addAll(cards);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.swing_item_pay_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SwipeCard card = data.get(position);
        int type = card.getCardType();
        String name;
        if (type == 117) {
            name = holder.itemView.getContext().getString(R.string.wechat_pay_name);
        } else if (type == 118) {
            name = holder.itemView.getContext().getString(R.string.alipay_name);
        } else if (type == -1 || type == 104) {
            name = holder.itemView.getContext().getString(R.string.add_card);
        } else {
            name = card.getCardName();
        }
        holder.name.setText(name);
        // Cards of any other class show as unchecked.
        boolean checked = card instanceof BankSwipeCard ? ((BankSwipeCard) card).isChecked()
                : card instanceof HeaderCardData && ((HeaderCardData) card).isChecked();
        holder.check.setChecked(checked);
        // The add-card rows hide the tick box altogether.
        holder.check.setVisibility(type == -1 || type == 104 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, so a row that has
            // moved reports its current card, and a row being removed (NO_POSITION) reports
            // nothing.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(data.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.swing_pay_card_name);
            check = itemView.findViewById(R.id.swing_pay_card_check);
        }
    }
}
