/*
 * Shows the transit cards installed on the phone in a two-line list. When launched with an "aid"
 * extra, it scrolls to the first card with that aid. onCreate wires the list to an adapter over
 * the shared cards field, observes the view model's installed-card LiveData and then asks it to
 * query. Each emission goes through showCards, which replaces the list contents, toggles the empty
 * view and scrolls.
 */
package com.vivo.pay.buscard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.viewmodel.QueryBusCardInfoViewModel;
import com.vivo.pay.buscard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The transit cards on this phone, opened by the card search and the not-exited reminder with the
 * card of "aid": lists the installed cards and scrolls to that one.
 */
@Route(path = "/nfcbus/cardlistactivity")
public class CardListActivity extends AppCompatActivity {
    /**
     * The activity owns this list and the adapter reads it directly. showCards refills it in
     * place, so the adapter's data and the list stay the same object.
     */
    private final List<InstallCardInfo> cards = new ArrayList<>();
    private RecyclerView list;
    private String aid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or extra leaves aid null, and then showCards never scrolls.
        aid = getIntent() == null ? null : getIntent().getStringExtra("aid");
        setContentView(R.layout.buscard_activity_card_list);
        list = findViewById(R.id.buscard_card_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CardAdapter());
        QueryBusCardInfoViewModel viewModel = ViewModelProviders.of(this).get(QueryBusCardInfoViewModel.class);
        // The observer is registered before the query so the result reaches showCards. It is bound
        // to the activity lifecycle, so emissions stop after destruction.
        viewModel.getInstallCardInfoLiveData().observe(this, this::showCards);
        viewModel.queryInstallCardInfo();
    }

    private void showCards(List<InstallCardInfo> installed) {
        // A null emission is treated as no cards, which shows the empty view.
        cards.clear();
        if (installed != null) {
            cards.addAll(installed);
        }
        list.getAdapter().notifyDataSetChanged();
        findViewById(R.id.buscard_card_list_empty).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < cards.size(); i++) {
            // The empty-aid check makes a null or empty aid match nothing; break stops at the
            // first matching card.
            if (!TextUtils.isEmpty(aid) && TextUtils.equals(aid, cards.get(i).aid)) {
                list.scrollToPosition(i);
                break;
            }
        }
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // ViewHolder is abstract, hence the empty anonymous subclass; the two text views are
            // looked up again at each bind.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InstallCardInfo card = cards.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(card.cardName);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(card.cardNo);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
