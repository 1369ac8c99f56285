package com.vivo.pay.swing.activity;

import android.content.Intent;
import android.os.Build;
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

import com.vivo.pay.base.bean.CarKeyBleCarkeyListChange;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.swing.dealer.SwipeCardManager;
import com.vivo.pay.swing.dealer.WindowViewManager;
import com.vivo.pay.swing.finger.FingerImpl29;
import com.vivo.pay.swing.finger.FingerImpl33;
import com.vivo.wallet.base.component.view.vivo.WalletToolBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import card.BaseCard;
import cardinfo.SwipeCard;
import cardgroup.CardGroupItem;
import reach.AppReachChecker;
import swipedata.HeaderCardData;
import unlock.KeyguardHelper;
import unlock.PasswordVerifyHelper;

/**
 * The swipe page: the card bag of the cards that can be swiped, opened on the card whose aid the
 * intent names (extra "aid"; extra "swipe_mode" picks the bag's display mode). Tapping a card
 * makes it the current one; leaving plays the bag's exit animation.
 * Opened without an aid (the double-click launch, or the window's own relaunch), it is the
 * double-click swipe window instead: the pay header of the bank cards (and WeChat/Alipay where
 * installed) and the car-key pages, run by SwipeCardManager; it closes itself when left unused.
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
    private SwipeCardManager swipeManager;
    private WindowViewManager windowViewManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swing_activity_new_swipe);
        cardBag = findViewById(R.id.swing_card_bag);
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_AID)) {
            openSwipeWindow();
            return;
        }
        cardBag.setVisibility(View.VISIBLE);
        // The swipe window's empty pager lies over the bag in Z and would take its touches.
        findViewById(R.id.swipe_container).setVisibility(View.GONE);
        View footer = findViewById(R.id.swing_swipe_footer);
        footer.setVisibility(View.VISIBLE);
        // The toolbar above and the hint below fade out when the bag plays its exit.
        cardBag.setDecorViews(null, findViewById(R.id.swing_tool_bar), footer, null, null, null);
        int mode = intent == null ? 0 : intent.getIntExtra(EXTRA_MODE, 0);
        adapter = new SwipeCardAdapter(this, mode, this);
        adapter.setCards(cards, null);
        cardBag.setAdapter(adapter);
        loadCards(intent == null ? null : intent.getStringExtra(EXTRA_AID));
    }

    /** The double-click window over this activity: bank cards from the card database. */
    private void openSwipeWindow() {
        windowViewManager = new WindowViewManager(this);
        bankSwipeViewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(BankSwipeViewModel.class);
        fingerCycle = new FingerCycle(this, Build.VERSION.SDK_INT >= 30 ? new FingerImpl33() : new FingerImpl29(),
                KeyguardHelper.isDeviceSecure(this), new FingerCycle.Listener() {
            @Override
            public void onVerifyResult(boolean success) {
                swipeManager.onLockVerifyResult(success);
            }

            @Override
            public void onVerifyModeChanged() {
                swipeManager.refreshShowState();
            }
        });
        List<SwipeCard> windowCards = new ArrayList<>();
        for (com.vivo.pay.base.bank.bean.NfcBankCardInfo stored : BankCardDao.getInstance().getAvailableCards()) {
            NfcBankCardInfo card = new NfcBankCardInfo();
            card.bankName = stored.bankName;
            card.cardNo = stored.cardNo;
            card.cardKeyPrimary = stored.getCardKeyPrimary();
            windowCards.add(card);
        }
        swipeManager = new SwipeCardManager(this, this, windowViewManager, windowCards);
        windowViewManager.setMessageListener(msg -> {
            if (msg.what == WindowViewManager.MSG_APP_JUMP_TIMEOUT && msg.obj instanceof HeaderCardData) {
                swipeManager.onAppLaunchTimeout((HeaderCardData) msg.obj);
            }
        });
        bankSwipeViewModel.getPayCodeResult().observe(this, result -> swipeManager.onGetPayCodeSuccess(result));
        ArrayList<Integer> thirdAppTypes = new ArrayList<>();
        for (int type : new int[]{117, 118}) {
            if (getPackageManager().getLaunchIntentForPackage(AppReachChecker.getPackageName(type)) != null) {
                thirdAppTypes.add(type);
            }
        }
        WalletToolBar toolBar = findViewById(R.id.swing_tool_bar);
        swipeManager.bindView(findViewById(R.id.swipe_window), toolBar, null, null, thirdAppTypes, null);
        windowViewManager.restartFinishTimer();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleCarKeyChanged(CarKeyBleCarkeyListChange event) {
        if (swipeManager != null) {
            swipeManager.onBleCarKeyChanged(event);
        }
    }

    /** The swipe window (null when the page shows the card bag). */
    @Nullable
    public SwipeCardManager getSwipeManager() {
        return swipeManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (swipeManager != null) {
            // The lock-password check answers the window's verify request (201).
            int code = requestCode == PasswordVerifyHelper.REQUEST_CODE_VERIFY_PASSWORD ? 201 : requestCode;
            swipeManager.onSwipeResult(null, code, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (swipeManager != null) {
            EventBus.getDefault().unregister(this);
            swipeManager.onFinishingWindow();
            swipeManager.onDestroy();
            windowViewManager.finishWindow();
        }
        super.onDestroy();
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
        cardBag.getCardBagView().scrollToPosition(cardBag.cardIndex);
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
        if (swipeManager != null) {
            swipeManager.dismissWithAnimation();
        } else if (cardBag != null && !cards.isEmpty()) {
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
