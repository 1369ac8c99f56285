/*
 * Builds one pager page per card-type tab, each with an optional title above a grid of four guide
 * entries. bindData shows or hides the title, picks the grid's top margin to match, and fills the
 * four guide views from the tab's parallel label and icon resource arrays.
 */
package com.vivo.pay.bank.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.model.data.CardTypeTab;
import com.vivo.pay.bank.view.QueryGuideView;
import com.vivo.pay.base.common.base.BasicAdapter;
import com.vivo.pay.base.common.base.BasicViewHolder;

import java.util.ArrayList;

public class QueryCardNumberPagerAdapter extends BasicAdapter<CardTypeTab> {

    public QueryCardNumberPagerAdapter(ArrayList<CardTypeTab> items) {
        // The inherited list is cleared first, so only the given tabs are shown.
        this.items.clear();
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createQueryHolder(parent, viewType);
    }

    public QueryCardNumberViewHolder createQueryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(BankResources.LayoutRes.query_card_number_item, parent, false);
        // Replaces the inflated params so every page fills the parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return new QueryCardNumberViewHolder(view);
    }

    public static final class QueryCardNumberViewHolder extends BasicViewHolder<CardTypeTab> {

        private final TextView titleView;

        private final GridLayout gridLayout;

        private final QueryGuideView firstGuideView;

        private final QueryGuideView secondGuideView;

        private final QueryGuideView thirdGuideView;

        private final QueryGuideView fourthGuideView;

        public QueryCardNumberViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(BankResources.IdRes.query_title);
            gridLayout = itemView.findViewById(BankResources.IdRes.query_grid);
            firstGuideView = itemView.findViewById(BankResources.IdRes.query_guide_first);
            secondGuideView = itemView.findViewById(BankResources.IdRes.query_guide_second);
            thirdGuideView = itemView.findViewById(BankResources.IdRes.query_guide_third);
            fourthGuideView = itemView.findViewById(BankResources.IdRes.query_guide_fourth);
        }

        @Override
        public void bindData(CardTypeTab data, int pos, int count) {
            super.bindData(data, pos, count);

            titleView.setVisibility(data.showTitle ? View.VISIBLE : View.GONE);

            // The cast assumes the grid sits in a LinearLayout. The top margin uses the title
            // spacing when the title is shown and the grid spacing when it is hidden.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridLayout.getLayoutParams();
            params.topMargin = getDimen(data.showTitle ?
                    BankResources.DimenRes.query_title_top_margin : BankResources.DimenRes.query_grid_top_margin);
            gridLayout.setLayoutParams(params);

            // Both arrays need at least four entries, and indexes 0 to 3 feed the four guide views
            // in order. Shorter arrays throw ArrayIndexOutOfBoundsException, and extra entries are
            // ignored.
            int[] texts = data.labelResIds;
            int[] icons = data.iconResIds;

            firstGuideView.setTextLabel(texts[0]);
            firstGuideView.setDrawableLabel(icons[0]);

            secondGuideView.setTextLabel(texts[1]);
            secondGuideView.setDrawableLabel(icons[1]);

            thirdGuideView.setTextLabel(texts[2]);
            thirdGuideView.setDrawableLabel(icons[2]);

            fourthGuideView.setTextLabel(texts[3]);
            fourthGuideView.setDrawableLabel(icons[3]);
        }
    }

}
