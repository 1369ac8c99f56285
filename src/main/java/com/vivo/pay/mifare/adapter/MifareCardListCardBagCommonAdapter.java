/*
 * Feeds a RecyclerView of door-card pages from the caller's list, which is held by reference and
 * read at bind time, so later changes to it show when pages are bound again. Each page is inflated
 * from one layout, CardHolder looks up its three views once, and onBindViewHolder fills them for
 * each position. The location tips are one list shared by every page, set through setLocationTips
 * and read at each bind.
 */
package com.vivo.pay.mifare.adapter;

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
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.activity.EditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the door-card pager: each card's face and name (a name the user gave in
 * EditActivity wins), and the location tips (places where door cards are supported) under the
 * card when there are any. The card list is the caller's and is shown as it is.
 */
public class MifareCardListCardBagCommonAdapter extends RecyclerView.Adapter<MifareCardListCardBagCommonAdapter.CardHolder> {
    private final Context context;
    private final List<MifareCardInfo> cards;
    /**
     * Holds only non-empty tips, and it is shared by every page; it is filled by copying, so the
     * caller's list can change afterwards without affecting it.
     */
    private final List<String> locationTips = new ArrayList<>();

    public MifareCardListCardBagCommonAdapter(Context context, List<MifareCardInfo> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * Replaces the tips with the non-empty entries of tips, and a null argument clears them; pages
     * already on screen keep their old text until they are bound again.
     */
    public void setLocationTips(List<String> tips) {
        locationTips.clear();
        if (tips != null) {
            for (String tip : tips) {
                if (!TextUtils.isEmpty(tip)) {
                    locationTips.add(tip);
                }
            }
        }
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.mifare_item_card_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        MifareCardInfo card = cards.get(position);
        // A null entry gets a blank name and the default face, and returns before the tips are
        // touched.
        if (card == null) {
            holder.name.setText("");
            holder.face.setImageResource(R.drawable.mifare_card_face_default);
            return;
        }
        // The aid is the key for the user's saved name; an empty aid skips the lookup, and an
        // empty saved name falls back to the card's own name.
        String alias = TextUtils.isEmpty(card.aid) ? "" : EditActivity.getSavedName(context, card.aid);
        holder.name.setText(TextUtils.isEmpty(alias) ? card.getCardName() : alias);
        String pic = card.getCardPic();
        if (TextUtils.isEmpty(pic)) {
            // Clearing cancels any load still pending from the card this recycled holder showed
            // before, so that face can't arrive after the default is set.
            Glide.with(context).clear(holder.face);
            holder.face.setImageResource(R.drawable.mifare_card_face_default);
        } else {
            Glide.with(context).load(pic).placeholder(R.drawable.mifare_card_face_default).into(holder.face);
        }
        if (locationTips.isEmpty()) {
            holder.tips.setVisibility(View.GONE);
        } else {
            holder.tips.setVisibility(View.VISIBLE);
            // For the tips ["A", "B"] the text reads "A、B".
            holder.tips.setText(TextUtils.join("、", locationTips));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages, so onBindViewHolder is never reached with it.
        return cards == null ? 0 : cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView face;
        final TextView name;
        final TextView tips;

        CardHolder(View itemView) {
            super(itemView);
            face = itemView.findViewById(R.id.mifare_card_page_face);
            name = itemView.findViewById(R.id.mifare_card_page_name);
            tips = itemView.findViewById(R.id.mifare_card_page_tips);
        }
    }
}
