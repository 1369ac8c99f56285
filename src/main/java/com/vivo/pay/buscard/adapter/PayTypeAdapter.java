/*
 * Shows the visible pay channels of a catalog list with one radio selection. setData stores the
 * promotion settings and the catalogs, builds the map from display rows to catalog indexes, and
 * selects the first visible channel. Tapping a row or its radio makes that channel selected,
 * redraws the list and reports the catalog index. getPromotionUrl returns the url given to
 * setData; binding does not use it.
 */
package com.vivo.pay.buscard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.pay.base.buscard.http.entities.PayCatalogs;
import com.vivo.pay.buscard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay channels of the checkout counter, one selectable at a time (the first is selected at
 * the start). Hidden channels (isHide 1) are left out; with activity type "1" the wallet channel
 * shows the promotion text.
 */
public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.PayHolder> {

    /** A channel was selected; the position is in the list given to setData. */
    public interface OnItemSelectListener {
        void onItemSelected(int selectPosition);
    }

    private final Context context;
    private final List<PayCatalogs> catalogs = new ArrayList<>();
    /**
     * Maps display position to index in catalogs. For example, data [wallet, hidden, card] gives
     * shown [0, 2], so display row 1 binds catalogs.get(2).
     */
    private final List<Integer> shown = new ArrayList<>();
    private String actType;
    private String promotion;
    private String promotionUrl;
    /**
     * An index into catalogs, not a display position; it is -1 when no channel is visible.
     */
    private int selected;
    private OnItemSelectListener listener;

    public PayTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(String actType, String promotion, String promotionUrl, List<PayCatalogs> data) {
        this.actType = actType;
        this.promotion = promotion;
        this.promotionUrl = promotionUrl;
        catalogs.clear();
        shown.clear();
        if (data != null) {
            catalogs.addAll(data);
            for (int i = 0; i < data.size(); i++) {
                // Null entries are left out along with hidden ones, so onBindViewHolder never gets
                // a null catalog.
                if (data.get(i) != null && data.get(i).isHide != 1) {
                    shown.add(i);
                }
            }
        }
        // The default is the first visible channel. For example, [hidden, A] gives shown [1] and
        // selected 1.
        selected = shown.isEmpty() ? -1 : shown.get(0);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    @NonNull
    @Override
    public PayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayHolder(LayoutInflater.from(context).inflate(R.layout.buscard_item_pay_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PayHolder holder, int position) {
        final int index = shown.get(position);
        PayCatalogs catalog = catalogs.get(index);
        holder.name.setText(catalog.payName);
        // The promotion line appears only when all three conditions hold: activity type "1", the
        // wallet channel, and non-empty promotion text.
        boolean showPromotion = "1".equals(actType) && "WALLET_PAY".equals(catalog.payType) && !TextUtils.isEmpty(promotion);
        holder.promotion.setVisibility(showPromotion ? View.VISIBLE : View.GONE);
        holder.promotion.setText(showPromotion ? promotion : "");
        if (!TextUtils.isEmpty(catalog.iconUrl)) {
            Glide.with(context).load(catalog.iconUrl).into(holder.icon);
        }
        // Both sides are catalog indexes, so hidden entries never shift which row is checked.
        holder.radio.setChecked(index == selected);
        holder.itemView.setOnClickListener(v -> select(index));
        holder.radio.setOnClickListener(v -> select(index));
    }

    private void select(int index) {
        if (index != selected) {
            selected = index;
            // Rebinds every row so the previously checked radio is cleared when the new one is
            // set.
            notifyDataSetChanged();
        }
        // The listener hears every tap, including a tap on the channel already selected, and
        // always gets the catalog index.
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class PayHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView promotion;
        final RadioButton radio;

        PayHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.buscard_pay_type_icon);
            name = itemView.findViewById(R.id.buscard_pay_type_name);
            promotion = itemView.findViewById(R.id.buscard_pay_type_promotion);
            radio = itemView.findViewById(R.id.buscard_pay_type_radio);
        }
    }
}
