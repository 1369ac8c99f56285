package com.vivo.pay.buscard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;
import com.vivo.pay.buscard.R;

import java.util.List;

import listener.OnCityClickListener;

/**
 * The grid of hot cards at the top of the bus-card city page. A hot card comes as a city entry
 * (type 2) whose name is the card's name and whose code the card's code; a tap searches for it.
 */
public class CardHotAdapter extends RecyclerView.Adapter<CardHotAdapter.CardHolder> {
    private final Context context;
    private final List<BusCityInfoModel> cards;
    private OnCityClickListener listener;

    public CardHotAdapter(Context context, List<BusCityInfoModel> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.buscard_item_card_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        final BusCityInfoModel card = cards.get(position);
        holder.name.setText(card == null ? "" : card.cityName);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && card != null) {
                listener.onCityClick(card);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CardHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.buscard_hot_card_name);
        }
    }
}
