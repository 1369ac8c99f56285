package com.vivo.pay.base.common.cardbag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a {@link CardBagView}: one holder per card; the view type is the card type. When a
 * subclass gives no holder for a type, an empty placeholder holder is used.
 */
public abstract class CardBagAdapter<T> extends RecyclerView.Adapter<CardBagView.CardHolder> {
    private final Context context;
    protected List<T> items = new ArrayList<>();

    public CardBagAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CardBagView.CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardBagView.CardHolder holder = createCardHolder(parent, viewType, viewType);
        if (holder == null) {
            holder = createEmptyHolder(parent, viewType);
        }
        if (holder == null) {
            View empty = new View(parent.getContext());
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            holder = new CardBagView.CardHolder(empty);
        }
        return holder;
    }

    /** Holder shown where no card holder can be made for the type (may return null). */
    protected abstract CardBagView.CardHolder createEmptyHolder(ViewGroup viewGroup, int type);

    /** Holder of a card of the given view type and card type. */
    protected abstract CardBagView.CardHolder createCardHolder(ViewGroup viewGroup, int viewType, int cardType);
}
