/*
 * Holds its own copy of the search results and binds each one as a card row or a recommended-city
 * row. setSearchKey supplies the text to highlight in names and the locality shown under city
 * rows; it affects only rows bound after it is set. A tap passes the result item to the listener.
 * sourcePage is only stored and handed back by getSourcePage.
 */
package com.vivo.pay.buscard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.pay.base.buscard.http.entities.BusCardTypeList;
import com.vivo.pay.buscard.R;

import java.util.ArrayList;
import java.util.List;

import listener.OnCardTypeClickListener;

/**
 * Search results of the bus-card city page: cards (face, name with the search key highlighted,
 * discount) and recommended cities (isRecommendCity 2, shown by name only).
 */
public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.ResultHolder> {
    /**
     * Colour of the matched part of a result's name.
     */
    private static final int HIGHLIGHT = Color.parseColor("#FF415FFF");

    private final Context context;
    private final String sourcePage;
    private final List<BusCardTypeList> results = new ArrayList<>();
    private OnCardTypeClickListener listener;
    private String searchKey;
    private String locality;

    public CitySearchAdapter(Context context, String sourcePage) {
        this.context = context;
        this.sourcePage = sourcePage;
    }

    public void setOnCardTypeClickListener(OnCardTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach it. A null list just clears the results.
     */
    public void setData(List<BusCardTypeList> data) {
        results.clear();
        if (data != null) {
            results.addAll(data);
        }
    }

    /** The key to highlight, and the user's city (shown on recommended-city rows). */
    public void setSearchKey(String key, String locality) {
        this.searchKey = key;
        this.locality = locality;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.buscard_item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
        final BusCardTypeList item = results.get(position);
        holder.name.setText(highlight(item.cardName));
        // Only isRecommendCity equal to 2 marks a city row; any other value is bound as a card
        // with its face image.
        boolean city = item.isRecommendCity == 2;
        holder.face.setVisibility(city ? View.GONE : View.VISIBLE);
        if (!city && !TextUtils.isEmpty(item.cardPicUrl)) {
            Glide.with(context).load(item.cardPicUrl).into(holder.face);
        }
        // City rows show the locality and card rows show their discount name. The description view
        // is hidden when that text is empty, so a row without one collapses to the name.
        String desc = city ? (TextUtils.isEmpty(locality) ? "" : locality) : item.cardDiscountName;
        holder.desc.setText(desc);
        holder.desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCardTypeClick(item);
            }
        });
    }

    /**
     * Colours only the first occurrence of the trimmed key, matched case-sensitively. For example,
     * text "Metro Card" with key " Card " gives start 6 and a span over characters 6 to 10.
     */
    private CharSequence highlight(String text) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(searchKey)) {
            return text;
        }
        int start = text.indexOf(searchKey.trim());
        // The blank check is needed because indexOf of an empty string returns 0, which would
        // otherwise produce a zero-length span.
        if (start < 0 || searchKey.trim().isEmpty()) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, start + searchKey.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView face;
        final TextView name;
        final TextView desc;

        ResultHolder(View itemView) {
            super(itemView);
            face = itemView.findViewById(R.id.buscard_search_card_face);
            name = itemView.findViewById(R.id.buscard_search_card_name);
            desc = itemView.findViewById(R.id.buscard_search_card_desc);
        }
    }
}
