/*
 * Card lists reach the screen along one path. Start observes the view model's list; refresh either
 * asks the view model to reload or queries the card table on an io thread. Both paths end in
 * showCards, which refills the two lists passed to the adapter and asks it to redraw. BindView
 * must run before anything is shown, and release drops the views, the callback and any pending
 * load. Adapter positions cover the usable cards first, then one add-card row.
 */
package com.vivo.pay.bank.presenter;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.adapter.PayWayAdapter;
import com.vivo.pay.bank.callback.BankCardCallback;
import com.vivo.pay.bank.callback.CashierCallback;
import com.vivo.pay.bank.model.PayCashierViewModel;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.db.BankCardDao;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The pay-way list of the cashier sheets and of the pay-code card switcher (RecyclerView
 * {@code pay_way_list}): usable cards (status "1") first, then "add card", then the cards that
 * cannot pay. The cards come from the cashier view model or, without one, from the local card
 * table. A chosen card goes to the {@link CashierCallback}; "add card" opens the card-number page.
 */
public class CashierPresenter implements BankCardCallback {

    /**
     * Argument key on the host fragment holding the account number of the card to mark as chosen
     * when the list first shows.
     */
    static final String ARG_CARD_ACCT = "com.vivo.wallet.ikey.bankcardId";
    private static final String CARD_NUMBER_ROUTE = "/nfc_bankcard/vivo_pay_card_number_activity";

    private FragmentActivity activity;
    private Fragment host;
    private PayCashierViewModel viewModel;
    private CashierCallback callback;
    private RecyclerView listView;
    private PayWayAdapter adapter;
    /**
     * Cards with status "1"; their order gives adapter positions 0 onward, which onCardSelected
     * and indexOf rely on.
     */
    private final List<NfcBankCardInfo> usableCards = new ArrayList<>();
    /**
     * All other non-null cards, listed after the add-card row.
     */
    private final List<NfcBankCardInfo> otherCards = new ArrayList<>();
    private String selectedAcctNo;
    /**
     * Pending card-table query; it is disposed before a new one starts so an older result cannot
     * overwrite a newer one, and again on release.
     */
    private Disposable loading;

    public CashierPresenter(FragmentActivity activity, Fragment host, PayCashierViewModel viewModel,
                            CashierCallback callback) {
        this.activity = activity;
        this.host = host;
        this.viewModel = viewModel;
        this.callback = callback;
        // Without arguments no card is preselected until setCardAccount is called.
        if (host != null && host.getArguments() != null) {
            selectedAcctNo = host.getArguments().getString(ARG_CARD_ACCT);
        }
    }

    public CashierPresenter(FragmentActivity activity, Fragment host, CashierCallback callback) {
        this(activity, host, null, callback);
    }

    /** Starts following the card list. */
    public void start() {
        // Both are needed: without a view model the list is filled only by refresh, and the
        // observer follows the host's lifecycle.
        if (viewModel != null && host != null) {
            viewModel.getCardList().observe(host, new Observer<List<NfcBankCardInfo>>() {
                @Override
                public void onChanged(List<NfcBankCardInfo> cards) {
                    showCards(cards);
                }
            });
            viewModel.loadCards(false);
        }
    }

    /** Loads the cards again (from the server through the view model, else from the card table). */
    public void refresh() {
        if (viewModel != null) {
            // With a view model the new list arrives through the observer set up in start, so
            // start must have been called first.
            viewModel.requestBankData(false);
            return;
        }
        if (loading != null) {
            loading.dispose();
        }
        // The query runs on an io thread and the result arrives on the main thread; a null table
        // result and any error both end as an empty list.
        loading = Observable.fromCallable(() -> {
            List<NfcBankCardInfo> cards = BankCardDao.getInstance().queryBankCards();
            return cards == null ? new ArrayList<NfcBankCardInfo>() : cards;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCards, throwable -> showCards(null));
    }

    /** Puts the list into the content view. */
    public void bindView(View content) {
        if (content == null) {
            return;
        }
        listView = content.findViewById(R.id.pay_way_list);
        if (listView == null) {
            return;
        }
        listView.setLayoutManager(new LinearLayoutManager(content.getContext()));
        // The adapter gets the current lists and the chosen account, so cards loaded before
        // bindView show as soon as it is attached.
        adapter = new PayWayAdapter(usableCards, otherCards, selectedAcctNo);
        adapter.setCheckListener(this);
        listView.setAdapter(adapter);
    }

    /** Marks the card of this account as the chosen one. */
    public void setCardAccount(String cardAcctNo) {
        selectedAcctNo = cardAcctNo;
        if (adapter != null) {
            // indexOf gives -1 when the account is not among the usable cards.
            adapter.updateSelected(cardAcctNo, indexOf(cardAcctNo));
        }
    }

    /** A card was bound or changed elsewhere: the list is loaded again. */
    public void onBindCardEvent(BindCardEvent event) {
        refresh();
    }

    /** Clicks of the sheet outside the list close it. */
    public void onClick(View view) {
        if (host instanceof DialogFragment && host.isAdded()) {
            ((DialogFragment) host).dismissAllowingStateLoss();
        }
    }

    public void release() {
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        // Nulling these stops the presenter holding the page after it closes; later clicks find
        // the callback and activity null and do nothing.
        listView = null;
        adapter = null;
        callback = null;
        host = null;
        activity = null;
    }

    @Override
    public void onCardSelected(View view, int position) {
        // With 2 usable cards, positions 0 and 1 choose a card, 2 opens the card-number page, and
        // 3 and above (unusable cards) do nothing.
        if (position < 0) {
            return;
        }
        if (position < usableCards.size()) {
            NfcBankCardInfo card = usableCards.get(position);
            setCardAccount(card.cardAcctNo);
            if (callback != null) {
                callback.onCardSelected(card);
            }
        } else if (position == usableCards.size() && activity != null) {
            ARouter.getInstance().build(CARD_NUMBER_ROUTE).navigation(activity);
        }
    }

    /**
     * Linear search by account number over the usable cards only; null or not found gives -1.
     */
    private int indexOf(String cardAcctNo) {
        if (cardAcctNo == null) {
            return -1;
        }
        for (int i = 0; i < usableCards.size(); i++) {
            if (cardAcctNo.equals(usableCards.get(i).cardAcctNo)) {
                return i;
            }
        }
        return -1;
    }

    private void showCards(List<NfcBankCardInfo> cards) {
        usableCards.clear();
        otherCards.clear();
        // A null list, as from a failed table load, leaves both lists empty.
        if (cards != null) {
            for (NfcBankCardInfo card : cards) {
                if (card == null) {
                    continue;
                }
                if ("1".equals(card.getStatus())) {
                    usableCards.add(card);
                } else {
                    otherCards.add(card);
                }
            }
        }
        if (adapter != null) {
            // After a reload only the remembered account is passed, with position -1, whereas
            // setCardAccount passes its found index.
            adapter.updateSelected(selectedAcctNo, -1);
            adapter.notifyDataSetChanged();
        }
    }
}
