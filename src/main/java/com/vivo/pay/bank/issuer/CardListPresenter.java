package com.vivo.pay.bank.issuer;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.adapter.BindCardAdapter;
import com.vivo.pay.bank.fragment.InputCardNumFragment;
import com.vivo.pay.bank.fragment.QueryCardNumberDialogFragment;
import com.vivo.pay.bank.listener.BankCardCallback;
import com.vivo.pay.bank.listener.BankClickGuard;
import com.vivo.pay.bank.listener.BankInputCallback;
import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.QueryIssuerListResponse;
import com.vivo.pay.base.bank.http.entities.SpanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the card-number page: the card-number input row, the "quick bind" title row and
 * the issuing banks (the UnionPay cloud-card issuer shown as its own row). Hot banks are listed
 * first; beyond {@link #COLLAPSED_COUNT} banks the rest show after the title's expand arrow.
 */
public class CardListPresenter implements BankCardCallback, BankInputCallback, BankClickGuard {

    static final String UNION_PAY_ISSUER_ID = "MyUnionPaycard";
    static final int COLLAPSED_COUNT = 6;

    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private InputBankCardNumViewModel viewModel;
    private BindCardAdapter adapter;
    private final List<BasicAdapterData> items = new ArrayList<>();
    private final List<IssuerInfo> hiddenIssuers = new ArrayList<>();
    private boolean expanded;
    private int spanSize;
    private SpanInfo firstSpan;

    public CardListPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /** Builds the adapter: rows of userType, issuer taps going to the fragment. */
    public void init(String userType, RecyclerView recyclerView, InputBankCardNumViewModel viewModel,
                     InputCardNumFragment fragment) {
        this.viewModel = viewModel;
        items.clear();
        items.add(new BasicAdapterData(R.layout.layout_input_bank_num));
        adapter = new BindCardAdapter(userType, items, viewModel, fragment, this);
        adapter.setInputCallback(this);
        adapter.setTitleCallback(this);
        bindRecyclerView(recyclerView);
    }

    /** Shows the issuer list of the server reply below the input row. */
    public void setIssuerList(QueryIssuerListResponse response) {
        if (adapter == null || response == null) {
            return;
        }
        BasicAdapterData input = items.isEmpty() ? new BasicAdapterData(R.layout.layout_input_bank_num) : items.get(0);
        items.clear();
        items.add(input);
        hiddenIssuers.clear();
        expanded = false;
        List<IssuerInfo> issuers = new ArrayList<>();
        if (response.issuerList != null) {
            for (IssuerInfo issuer : response.issuerList) {
                if (issuer != null) {
                    issuers.add(issuer);
                }
            }
        }
        if (!issuers.isEmpty()) {
            BasicAdapterData title = new BasicAdapterData(R.layout.layout_quick_bind_title);
            title.couponLabel = response.couponLabel;
            title.url = response.url;
            items.add(title);
        }
        List<IssuerInfo> ordered = new ArrayList<>();
        for (IssuerInfo issuer : issuers) {
            if (UNION_PAY_ISSUER_ID.equals(issuer.debitIssuerId)) {
                issuer.setViewType(R.layout.layout_union_card);
                if (spanSize > 0) {
                    issuer.cloudSize = spanSize;
                    issuer.cloudInfo = firstSpan;
                }
                ordered.add(0, issuer);
            } else if (issuer.hotTag == IssuerInfo.HOT_TAG) {
                ordered.add(issuer);
            }
        }
        for (IssuerInfo issuer : issuers) {
            if (!UNION_PAY_ISSUER_ID.equals(issuer.debitIssuerId) && issuer.hotTag != IssuerInfo.HOT_TAG) {
                ordered.add(issuer);
            }
        }
        for (int i = 0; i < ordered.size(); i++) {
            if (i < COLLAPSED_COUNT) {
                items.add(ordered.get(i));
            } else {
                hiddenIssuers.add(ordered.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows on the UnionPay row how many cloud cards were found and the first of them; kept for the
     * issuer list when it arrives after the cards.
     */
    public void showSpanInfo(int size, SpanInfo first) {
        spanSize = size;
        firstSpan = first;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            BasicAdapterData row = items.get(i);
            if (row instanceof IssuerInfo && UNION_PAY_ISSUER_ID.equals(((IssuerInfo) row).debitIssuerId)) {
                IssuerInfo issuer = (IssuerInfo) row;
                issuer.cloudSize = size;
                issuer.cloudInfo = first;
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /** Loads the issuer list again. */
    public void refresh() {
        if (viewModel != null) {
            viewModel.loadIssuerList("08");
        }
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        adapter = null;
        viewModel = null;
        activity = null;
    }

    /** "Where is my card number" link of the input row. */
    @Override
    public void onCardAction(View view, int action) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new QueryCardNumberDialogFragment().show(activity.getSupportFragmentManager(), "QueryCardNumberDialogFragment");
    }

    /** The input row takes the focus when touched. */
    @Override
    public boolean isDeferFocus() {
        return false;
    }

    /** The title's arrow shows or hides the banks beyond the first ones. */
    @Override
    public void onExpandClick(ImageView expandView) {
        if (adapter == null || hiddenIssuers.isEmpty()) {
            return;
        }
        expanded = !expanded;
        if (expanded) {
            items.addAll(hiddenIssuers);
        } else {
            items.removeAll(hiddenIssuers);
        }
        if (expandView != null) {
            expandView.setRotation(expanded ? 180f : 0f);
        }
        adapter.notifyDataSetChanged();
    }
}
