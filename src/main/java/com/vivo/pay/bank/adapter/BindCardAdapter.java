/*
 * RecyclerView adapter for the bind-card list, which mixes an input row, title rows and issuer
 * rows in one list. getItemViewType returns layout resource ids, and createItemHolder inflates
 * that same id and picks the holder class for it, so a view type and its layout are the same
 * number. The mutation methods work on fixed positions: they keep index 0 in place, add or remove
 * issuer blocks starting at index 1 or 2, and fire the matching notify calls. The search keyword
 * stored by replaceItems reaches only search issuer holders, which use it for highlighting.
 */
package com.vivo.pay.bank.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.listener.BankCardCallback;
import com.vivo.pay.bank.listener.BankClickGuard;
import com.vivo.pay.bank.listener.BankInputCallback;
import com.vivo.pay.bank.holder.InputBankNumViewHolder;
import com.vivo.pay.bank.holder.QuickBindBankViewHolder;
import com.vivo.pay.bank.holder.QuickBindTitleViewHolder;
import com.vivo.pay.bank.holder.QuickSearchBankIssuerViewHolder;
import com.vivo.pay.bank.holder.QuickSearchBankTitleViewHolder;
import com.vivo.pay.bank.holder.UnionCardViewHolder;
import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.base.bank.listener.CardSelectListener;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.common.base.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BindCardAdapter extends RecyclerView.Adapter {

    private final String sourceType;
    /**
     * The list passed to the constructor is kept and mutated directly, so callers holding it see
     * every insert, append and clear.
     */
    private final List<BasicAdapterData> items;
    private final InputBankCardNumViewModel viewModel;
    private CardSelectListener<IssuerInfo> issuerCallback;
    private BankCardCallback bankCardCallback;
    private BankInputCallback inputCallback;
    private BankClickGuard titleCallback;

    /**
     * -1 means no override; any other value replaces the quick-bind layout for issuer items whose
     * view type is 0.
     */
    private int defaultViewType = -1;

    //搜索银行时，高亮的关键词
    private String searchKeyword;

    public BindCardAdapter(String sourceType, List<BasicAdapterData> items,
                           InputBankCardNumViewModel viewModel,
                           CardSelectListener<IssuerInfo> issuerSelectedCallback, BankCardCallback cardCallback) {
        this.bankCardCallback = cardCallback;
        this.issuerCallback = issuerSelectedCallback;
        this.sourceType = sourceType;
        this.items = items;
        this.viewModel = viewModel;
    }

    public BindCardAdapter(CardSelectListener<IssuerInfo> issuerSelectedCallback, int viewType) {
        // Creates an adapter with an empty list, no view model and no card callback, so an input
        // row created by this instance receives null for both.
        this("", new ArrayList<BasicAdapterData>(), null, issuerSelectedCallback, null);
        defaultViewType = viewType;
    }

    public void setInputCallback(BankInputCallback callback) {
        inputCallback = callback;
    }

    public void setTitleCallback(BankClickGuard titleCallback) {
        this.titleCallback = titleCallback;
    }

    @Override
    public int getItemViewType(int position) {
        // Issuer items with view type 0 fall back to defaultViewType, or to the quick-bind layout
        // when none was given; for example, with defaultViewType -1 an issuer of type 0 maps to
        // R.layout.layout_quick_bind_bank.
        if (items.size() > 0) {
            BasicAdapterData itemData = items.get(position);
            if (itemData instanceof IssuerInfo) {
                if (itemData.getViewType() == 0) {
                    return defaultViewType == -1 ? R.layout.layout_quick_bind_bank : defaultViewType;
                }
                return itemData.getViewType();
            } else {
                return itemData.getViewType();
            }
        }
        return super.getItemViewType(position);
    }

    public void insertItemsAtTop(List<BasicAdapterData> items) {
        // Requires at least one existing item, because addAll(1, ...) throws
        // IndexOutOfBoundsException on an empty list; the new items go directly after the first
        // row.
        this.items.addAll(1, items);
        notifyItemRangeInserted(1, items.size());
    }

    public void appendItems(List<BasicAdapterData> items) {
        // With 5 items and 3 appended, start becomes 4, the insert is notified for 5..7 and the
        // change for 4..7, so the old last row rebinds and sees the new count. With 0 or 1 items,
        // start is left unchanged.
        int start = this.items.size();

        if (start > 1) {
            start--;
        }

        this.items.addAll(items);
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        notifyItemRangeChanged(start, this.items.size() - start);
    }

    public List<BasicAdapterData> getItems() {
        return this.items;
    }

    public void replaceItems(List<BasicAdapterData> items, String searchKeyword) {
        this.searchKeyword = searchKeyword;
        // The argument must be a list other than getItems(), because clearing first would also
        // empty it before the copy.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // The count is captured before the clear so that the removal range covers every old row.
        int prevCount = this.items.size();
        this.items.clear();
        this.searchKeyword = null;
        notifyItemRangeRemoved(0, prevCount);
        notifyItemRangeChanged(0, prevCount);
    }

    public BasicViewHolder<BasicAdapterData> createItemHolder(ViewGroup parent, int viewType) {
        // Only the input row receives the source type, both callbacks and the view model. It takes
        // inputCallback when it is created, so setInputCallback must be called before that row
        // exists; the title row takes titleCallback the same way.
        if (viewType == R.layout.layout_input_bank_num) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_input_bank_num, parent, false);
            InputBankNumViewHolder cardNumHolder = new InputBankNumViewHolder(view, sourceType, bankCardCallback, inputCallback);
            cardNumHolder.bindViewModel(viewModel);
            return cardNumHolder;
        } else if (viewType == R.layout.layout_quick_bind_bank) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new QuickBindBankViewHolder(view, issuerCallback);
        } else if (viewType == R.layout.layout_quick_search_issuer) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new QuickSearchBankIssuerViewHolder(view, issuerCallback);
        } else if (viewType == R.layout.layout_quick_search_title) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new QuickSearchBankTitleViewHolder(view);
        } else if (viewType == R.layout.layout_quick_bind_title) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quick_bind_title, parent, false);
            return new QuickBindTitleViewHolder(view, titleCallback);
        } else if (viewType == R.layout.layout_union_card) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new UnionCardViewHolder(view, issuerCallback);
        } else {
            // Any other view type is treated as a layout id and inflated into a plain holder.
            return new BasicViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
    }

    public void bindItemHolder(BasicViewHolder<BasicAdapterData> holder, int position) {
        // A fresh default delegate replaces any custom accessibility delegate left on a recycled
        // item view.
        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate());
        if (holder instanceof QuickSearchBankIssuerViewHolder) {
            QuickSearchBankIssuerViewHolder viewHolder = (QuickSearchBankIssuerViewHolder) holder;
            // Search issuer rows bind with the keyword for highlighting; all other rows bind
            // without it.
            viewHolder.bindHighlighted(items.get(position), position, getItemCount(), searchKeyword);
        }else{
            holder.bind(items.get(position), position, getItemCount());
        }
    }

    public void removeIssuers(List<IssuerInfo> list) {
        // removeAll matches items by equals. The notifications assume the removed issuers were one
        // contiguous block starting at index 2: for example, removing 3 notifies a removal at 2..4
        // and a change over 5 rows from index 1.
        items.removeAll(list);
        int count = list.size();
        notifyItemRangeRemoved(2, count);
        notifyItemRangeChanged(1, count + 2);
    }

    public void insertIssuers(List<IssuerInfo> list) {
        // Requires at least two items already in the list; the block is inserted at index 2 and
        // rows 1 through count+2 are rebound.
        items.addAll(2, list);
        int count = list.size();
        notifyItemRangeInserted(2, count);
        notifyItemRangeChanged(1, count + 2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder from createItemHolder is a BasicViewHolder.
        bindItemHolder((BasicViewHolder<BasicAdapterData>) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
