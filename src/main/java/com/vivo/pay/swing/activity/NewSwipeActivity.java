package com.vivo.pay.swing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.db.CardDbHelper;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.base.mifare.viewmodel.QueryMifareInfoViewModel;
import com.vivo.pay.swing.R;
import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.swing.finger.FingerCycle;
import com.vivo.pay.swing.viewmodel.BankSwipeViewModel;
import com.vivo.wallet.resources.bean.vivopay.NfcBankCardInfo;
import com.vivo.pay.swing.view.HardwareLottieView;
import com.vivo.pay.swing.view.SwingCardBag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import card.BaseCard;
import cardgroup.CardGroupItem;
import unlock.PasswordVerifyHelper;

/**
 * The swipe page: the card bag of the cards that can be swiped, opened on the card whose aid the
 * intent names (extra "aid"; extra "swipe_mode" picks the bag's display mode). Tapping a card
 * makes it the current one; leaving plays the bag's exit animation.
 */
public class NewSwipeActivity extends AppCompatActivity implements SwipeCardAdapter.CardCallback {
    public static final String EXTRA_AID = "aid";
    public static final String EXTRA_MODE = "swipe_mode";

    private SwingCardBag cardBag;
    private SwipeCardAdapter adapter;
    private final List<BaseCard> cards = new ArrayList<>();
    private BaseCard currentCard;
    private boolean payCodeLoading;
    private FingerCycle fingerCycle;
    private BankSwipeViewModel bankSwipeViewModel;
    private NfcBankCardInfo payCodeCard;
    private String payCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swing_activity_new_swipe);
        cardBag = findViewById(R.id.swing_card_bag);
        cardBag.setVisibility(View.VISIBLE);
        View footer = findViewById(R.id.swing_swipe_footer);
        footer.setVisibility(View.VISIBLE);
        // The toolbar above and the hint below fade out when the bag plays its exit.
        cardBag.setDecorViews(null, findViewById(R.id.swing_tool_bar), footer, null, null, null);
        Intent intent = getIntent();
        int mode = intent == null ? 0 : intent.getIntExtra(EXTRA_MODE, 0);
        adapter = new SwipeCardAdapter(this, mode, this);
        adapter.setCards(cards, null);
        cardBag.setAdapter(adapter);
        loadCards(intent == null ? null : intent.getStringExtra(EXTRA_AID));
    }

    /**
     * The cards that can be swiped: the bus card of the aid (from the card database) and the door
     * cards; the bag opens on the card of the aid.
     */
    private void loadCards(final String aid) {
        QueryMifareInfoViewModel viewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(QueryMifareInfoViewModel.class);
        viewModel.getMifareCardListData().observe(this, doorCards -> {
            List<BaseCard> all = new ArrayList<>();
            InstallCardInfo busCard = aid == null ? null : CardDbHelper.getInstance().queryCardInfo(aid);
            if (busCard != null) {
                all.add(busCard);
                currentCard = busCard;
            }
            if (doorCards != null) {
                for (MifareCardInfo door : doorCards) {
                    all.add(door);
                    if (aid != null && aid.equals(door.aid)) {
                        currentCard = door;
                    }
                }
            }
            if (currentCard == null && !all.isEmpty()) {
                currentCard = all.get(0);
            }
            setCards(all, null);
        });
        viewModel.queryMifareCardList("", "");
    }

    /** Shows the cards (and the groups of each card type) and opens on the current one. */
    public void setCards(List<BaseCard> newCards, Map<Integer, List<CardGroupItem>> groups) {
        cards.clear();
        if (newCards != null) {
            cards.addAll(newCards);
        }
        adapter.setCards(cards, groups);
        adapter.notifyDataSetChanged();
        cardBag.cardIndex = cards.isEmpty() ? 0 : Math.max(0, cards.indexOf(currentCard));
    }

    public BaseCard getCurrentCard() {
        return currentCard;
    }

    /** Asks for the device password before a card that needs it is used. */
    public void startLockVerify() {
        PasswordVerifyHelper.openPasswordVerify(this);
    }

    public void setPayCodeLoading(boolean loading) {
        payCodeLoading = loading;
    }

    public boolean isPayCodeLoading() {
        return payCodeLoading;
    }

    /** The swipe window's verification state (null outside the window). */
    @Nullable
    public FingerCycle getFingerCycle() {
        return fingerCycle;
    }

    /** Fetches the swipe window's bank pay codes (null outside the window). */
    @Nullable
    public BankSwipeViewModel getBankSwipeViewModel() {
        return bankSwipeViewModel;
    }

    /** The pay code fetched for a bank card is the one on show; loading ends. */
    public void showPayCode(NfcBankCardInfo card, String code) {
        payCodeLoading = false;
        payCodeCard = card;
        payCode = code;
    }

    public String getPayCode() {
        return payCode;
    }

    public NfcBankCardInfo getPayCodeCard() {
        return payCodeCard;
    }

    @Override
    public void onBackPressed() {
        if (cardBag != null && !cards.isEmpty()) {
            cardBag.exit(this);
        } else {
            super.onBackPressed();
        }
    }

    /** The view of the current card, or null before the bag shows it. */
    @Nullable
    @Override
    public View getCardView() {
        if (cardBag == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = cardBag.getCardBagView().findViewHolderForAdapterPosition(cardBag.cardIndex);
        return holder == null ? null : holder.itemView;
    }

    @Nullable
    @Override
    public TextView getTitleView() {
        View card = getCardView();
        return card == null ? null : card.findViewById(R.id.swipe_card_title);
    }

    @Override
    public void onCardClick(BaseCard info, int position, boolean isScrolling) {
        if (isScrolling || info == null) {
            return;
        }
        currentCard = info;
        cardBag.cardIndex = position;
    }

    @Nullable
    @Override
    public HardwareLottieView getLottieView() {
        View card = getCardView();
        return card == null ? null : card.findViewById(R.id.swipe_card_anim);
    }

    @Override
    public void onCardUpdate(BaseCard info, int position, boolean isScrolling, String tag) {
        if (info != null && position == cardBag.cardIndex) {
            currentCard = info;
        }
    }
}
