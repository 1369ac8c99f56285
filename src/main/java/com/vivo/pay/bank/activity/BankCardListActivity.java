/*
 * Hosts the bank-card screen and switches among three fragments: a card-number input page, a
 * bound-card list page and a guide page. onCreate reads launch extras into activityType, the card
 * source and other fields, then observes the view model's card list. Each emission picks a page
 * from that list and activityType, and the show methods restyle the toolbar, status bar and
 * background before swapping fragments. EventBus events for binding, deleting, payment results and
 * cache refreshes either feed back into the view model or finish the activity. refreshType and
 * refreshMessage carry a pending notice that reaches the list page once.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankInitializer;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.BankBindEvent;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.CardSourceHelper;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.FragmentHost;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.fragment.BankBindLeadFragment;
import com.vivo.pay.bank.fragment.BankCardFragment;
import com.vivo.pay.bank.fragment.InputCardNumFragment;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.constant.BankConstant;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.event.DeleteCardEvent;
import com.vivo.pay.base.bank.event.FetchLocalDbEvent;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.opensdk.remote.step.FifthPayStep;
import com.vivo.pay.opensdk.remote.SdkAddCardEvent;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.resources.event.PayResultEvent;
import com.vivo.wallet.resources.utils.ActivityNavigator;
import com.vivo.wallet.service.ocr.tencent.bankocr.TencentBankOcrSDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/cardlist_activity")
public class BankCardListActivity extends BaseCheckActivity {
    /**
     * Kept so the show methods can reuse one instance of each page, and recovered by class-name
     * tag in onCreate after recreation.
     */
    private BankBindLeadFragment bankBindLeadFragment;
    private InputCardNumFragment inputCardNumFragment;
    private BankCardFragment bankCardFragment;
    private BankCardListViewModel bankCardListViewModel;
    private View rootView;
    /**
     * Set by the delete and bind event handlers and used once by showBankCardPage, which clears
     * both after passing them to the list fragment.
     */
    private String refreshType;
    private String refreshMessage;
    /**
     * Launch mode from the activity_type extra. parseIntentParams may rewrite it to 5 or map 1000
     * to 1, and the list observer and onPayEvent branch on the values 1, 2 and 6.
     */
    private String activityType;
    private String aid;
    /**
     * Defaults to 1 when BindCardSourceKey is absent, and is passed with each NFC tag to the input
     * fragment.
     */
    private int bindCardSource;
    /**
     * Latest list emitted by the view model, null until the first emission; it is also handed to
     * add-card click tracking.
     */
    private List<NfcBankCardInfo> bankCardList = null;
    private VToolbar toolbar;
    /**
     * Menu ids stay -1 until setStepStyle adds each item on first use, so every click and
     * visibility check first tests for -1 to skip an item never added.
     */
    private int addCardMenuId = -1;
    private int cardListMenuId = -1;
    private String sourceTag;
    /**
     * Transition extra applied on back press, 0 when absent.
     */
    private int pendingTransition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BankInitializer.INSTANCE.initSDK(this);
        setContentView(BankResources.layout.activity_bank_card_list);
        rootView = findViewById(BankResources.id.bank_fragment_container);

        if(Build.VERSION.SDK_INT >= 30){
            rootView.setFitsSystemWindows(false);
        }
        toolbar = ToolbarHelper.initToolbar(this, BankResources.id.toolbar);
        // The listener is set once but reads the menu id fields at click time, so it still matches
        // ids that setStepStyle assigns later.
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (addCardMenuId != -1 && item.getItemId() == addCardMenuId) {
                    ClickDebouncer.handleMenuClick((Context) BankCardListActivity.this);
                } else if (cardListMenuId != -1 && item.getItemId() == cardListMenuId) {
                    // The list page's add icon opens the card-number input screen, marked as
                    // coming from the list, then records the click together with the current list.
                    Intent intent = new Intent(BankCardListActivity.this, InputBankCardNumActivity.class);
                    intent.putExtra("key_source_from_list", "value_from_list");
                    startActivity(intent);

                    BankTrackUtil.trackAddCardClick(bankCardList);
                }
                return true;
            }
        });

        // Restore fragment references after the activity is recreated
        if (savedInstanceState != null) {
            // Each lookup uses the fragment's class name as its tag. A tag that is not found, or
            // whose fragment has another type, leaves the field null, so the matching show method
            // creates a fresh instance.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(BankCardFragment.class.getName());
            if (fragment instanceof BankCardFragment) {
                bankCardFragment = (BankCardFragment) fragment;
            }
            fragment = getSupportFragmentManager().findFragmentByTag(com.vivo.pay.bank.fragment.InputCardNumFragment.class.getName());
            if (fragment instanceof com.vivo.pay.bank.fragment.InputCardNumFragment) {
                inputCardNumFragment = (com.vivo.pay.bank.fragment.InputCardNumFragment) fragment;
            }

            fragment = getSupportFragmentManager().findFragmentByTag(BankBindLeadFragment.class.getName());
            if (fragment instanceof BankBindLeadFragment) {
                bankBindLeadFragment = (BankBindLeadFragment) fragment;
            }
        }

        // Intent parsing must come before loadBankCards, because activityType and the source
        // stored in CardSourceHelper decide which request is made and how the list is shown.
        parseIntentParams();
        loadBankCards();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // A tag is forwarded only when the input fragment exists; any exception while reading
            // the extra is logged rather than thrown.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null && inputCardNumFragment != null) {
                inputCardNumFragment.onNfcTag(bindCardSource,tag);
            }
        } catch (Exception e) {
            LogUtil.i("BankCardActivity","onNewIntent: "+e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition supplied at launch is applied after the default back handling.
        ActivityNavigator.overrideFinishTransition(this, pendingTransition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to a fragment that is currently visible. Both checks run independently
        // of each other.
        if (bankCardFragment != null && bankCardFragment.isVisible()) {
            bankCardFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (inputCardNumFragment != null && inputCardNumFragment.isVisible()) {
            inputCardNumFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void parseIntentParams() {
        IntentParams iParams = new IntentParams(getIntent());
        activityType = iParams.getString("activity_type");
        // Only when activity_type is present: a quickpass page request from either of the two
        // listed source packages overrides the type to 5.
        if (iParams.hasKey("activity_type")) {
            String source = iParams.getString("source");
            String type = iParams.getString("page");
            if (("com.jingdong.app.mall".equals(source) || "com.jd.jrapp".equals(source)) && "quickpass".equals(type)) {
                activityType = "5";
            }
        }
        // Type "1000" is handled the same as "1"
        if ("1000".equals(activityType)) {
            activityType = "1";
        }
        String addCard = iParams.getString("EXTRA_KEY_SWIPE_ADD_CARD");
        aid = iParams.getString("aid");
        // When the swipe-add-card extra is present, the helper gets an empty type instead of
        // activityType.
        CardSourceHelper.init(addCard == null ? activityType : "",iParams);
        sourceTag = iParams.getString("jpsf");
        bindCardSource = iParams.getInt("BindCardSourceKey", 1);
        pendingTransition = iParams.getInt("com.vivo.wallet.ikey.arouter_pending_transition",0);
    }

    private void loadBankCards() {
        // The view model is scoped to this activity, so it survives recreation and its LiveData
        // delivers the last list to the new observer.
        bankCardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        bankCardListViewModel.getBankCardList().observe(this, new Observer<List<NfcBankCardInfo>>() {
            @Override
            public void onChanged(List<NfcBankCardInfo> bankCards) {
                onCardListChanged(bankCards);
            }

            public void onCardListChanged(List<NfcBankCardInfo> bankCards) {
                LogUtil.d("BankCardActivity", "bankCardList: " + bankCards);
                // Any emission, including null or empty, ends the loading state first.
                hideLoading();
                bankCardList = bankCards;

                // A null or empty list always leads to the guide or input page, whatever
                // activityType is.
                if (bankCards == null || bankCards.isEmpty()) {
                    showDefaultPage();
                    return;
                }

                // Types 1 and 6 show the list only when findSelectedCardNo returns a card number,
                // which then becomes the aid for a newly created list fragment.
                if ("1".equals(activityType)
                        || "6".equals(activityType)) {
                    String aid = findSelectedCardNo(bankCards);
                    if (TextUtils.isEmpty(aid)) {
                      if("1".equals(activityType) && (BankConstant.sTSMPermissionCheckNeedAddCard.contains(CardSourceHelper.getSource()))){
                          // Count active cards bound with type "3" or "2"
                          int count = 0;
                          // For example, cards with (status 1, bindType 3), (status 1, bindType 1)
                          // and (status 0, bindType 2) give a count of 1, which is enough to queue
                          // the pay step.
                          for (NfcBankCardInfo cardInfo : bankCards) {
                              String cardBindType = cardInfo.bindType;
                              if ("1".equals(cardInfo.getStatus()) && ("3".equals(cardBindType)
                                      || "2".equals(cardBindType))) {
                                  count++;
                              }
                          }
                          // The return means no page is shown here. The queued FifthPayStep
                          // decides what comes next, and onChecksPassed finishes with result 1.
                          if (count > 0) {
                              // A new list replaces any earlier tasks, so the pay step is the only
                              // one queued before runNextStep.
                              tasks = new ArrayList<>();
                              tasks.add(new FifthPayStep(BankCardListActivity.this, true));
                              runNextStep();
                              return;
                          }

                      }
                        // Reached when no card number was found and either the source rule did not
                        // apply or it counted no matching card.
                        showDefaultPage();
                    } else {
                        BankCardListActivity.this.aid = aid;
                        showBankCardPage();
                    }
                } else if ("2".equals(activityType)) {
                    // Type 2 opens the guide or input page even when cards exist.
                    showDefaultPage();
                } else {
                    // Every other type, including a null activityType, shows the list.
                    showBankCardPage();
                }
            }
        });
        // With ClickDebouncer disabled, the input or guide page shows at once and no card request
        // is made here.
        if (!ClickDebouncer.isEnabled(getApplication())) {
            showDefaultPage();
        } else if (TextUtils.isEmpty(CardSourceHelper.getSource())) {
            // Without a source, cached cards are loaded before a request with type 0; with a
            // source, only a type 7 request is made.
            bankCardListViewModel.loadCachedCards();
            bankCardListViewModel.requestBankData(0);
        } else {
            bankCardListViewModel.requestBankData(7);
        }
    }

    /**
     * Scans in order, skipping null entries and, for type 6, cards whose cardType is not 10. A
     * card with vivopayCardStatus 1 ends the scan with an empty result; otherwise the last card
     * with status 4 supplies its account number. Example: statuses 4 (account A) then 4 (account
     * B) give B, while 4 then 1 give empty.
     */
    private String findSelectedCardNo(List<NfcBankCardInfo> bankCards) {
        String normalAid = "";
        for (int i = 0; i < bankCards.size(); i++) {
            NfcBankCardInfo cardInfo = bankCards.get(i);
            if (cardInfo == null) {
                continue;
            }
            if ("6".equals(activityType) && !"10".equals(cardInfo.cardType)) {
                continue;
            }
            String cardStatus = cardInfo.vivopayCardStatus;
            if ("1".equals(cardStatus)) {
                return "";
            } else if ("4".equals(cardStatus)) {
                normalAid = cardInfo.cardAcctNo;
            }
        }
        return normalAid;
    }

    private void showDefaultPage() {
        // The guide page is chosen only when the configured source list contains this launch's
        // jpsf tag.
        if (shouldShowGuide()) {
            showBindLeadPage();
        } else {
            showInputCardPage();
        }

    }

    private void showInputCardPage() {
        setStepStyle(1);
        if(inputCardNumFragment == null){
            inputCardNumFragment = new InputCardNumFragment();
        }
        // The first argument is the page to show; the other two are the alternative pages and may
        // still be null.
        FragmentHost.showFragment(this, inputCardNumFragment, bankCardFragment, bankBindLeadFragment);
    }

    private void showBindLeadPage() {
        setStepStyle(3);
        if(bankBindLeadFragment == null){
            bankBindLeadFragment = new BankBindLeadFragment();
        }
        FragmentHost.showFragment(this, bankBindLeadFragment, inputCardNumFragment, bankCardFragment);
    }

    private void showBankCardPage() {
        setStepStyle(2);
        if (bankCardFragment == null) {
            bankCardFragment = BankCardFragment.newInstance(aid, activityType);
        }
        // The list and any pending notice are pushed on every call, including when an existing
        // fragment is reused.
        bankCardFragment.updateCardList(bankCardList, refreshType, refreshMessage);
        // Cleared here so each notice goes with one refresh only.
        refreshMessage = null;
        refreshType = null;
        FragmentHost.showFragment(this, bankCardFragment, inputCardNumFragment, bankBindLeadFragment);
    }

    // 1: input card page, 2: card list page, 3: bind lead page
    private void setStepStyle(int stepStyle) {
        View container = rootView;

        VToolbar vToolbar = toolbar;
        // Each style gives the status bar and the container the same color and shows only its own
        // menu icon.
        if (stepStyle == 1) {
            int background = getBindBackColor();
            StatusBarUtils.setStatusBarColor(this, background, true);
            if (cardListMenuId != -1) {
                vToolbar.setMenuItemVisible(cardListMenuId, false);
            }
            vToolbar.setTitle(getString(BankResources.string.bank_add_card));
            container.setBackgroundColor(background);

            // The item is added once; later calls only toggle its visibility.
            if (addCardMenuId == -1) {
                addCardMenuId = vToolbar.addIconMenuItem(BankResources.drawable.icon_bar_more_add);
                vToolbar.setMenuItemDescription(addCardMenuId, getString(BankResources.string.read_card));
            }

            vToolbar.setMenuItemVisible(addCardMenuId, true);
        } else if (stepStyle == 2) {
            int background = getCardListBackColor();
            StatusBarUtils.setStatusBarColor(this, background, true);
            if (addCardMenuId != -1) {
                vToolbar.setMenuItemVisible(addCardMenuId, false);
            }

            vToolbar.setTitle(getString(BankResources.string.bank_list));
            container.setBackgroundColor(background);


            // Added on the first list display only; later calls just make it visible again.
            if (cardListMenuId == -1) {
                // 3874 is the menu icon resource
                cardListMenuId = vToolbar.addIconMenuItem(3874);
                vToolbar.setMenuItemDescription(cardListMenuId, getString(BankResources.string.add_card));
            }

            vToolbar.setMenuItemVisible(cardListMenuId, true);
        } else if (stepStyle == 3) {
            // The guide style hides both icons and never adds either one.
            int color = getGuideBackColor();
            StatusBarUtils.setStatusBarColor(this, color, true);
            container.setBackgroundColor(color);
            vToolbar.setTitle(getString(BankResources.string.bank_add_card));
            if (addCardMenuId != -1) {
                vToolbar.setMenuItemVisible(addCardMenuId, false);
            }
            if (cardListMenuId != -1) {
                vToolbar.setMenuItemVisible(cardListMenuId, false);
            }
        }
    }

    @ColorInt
    private int getCardListBackColor() {
        return ContextCompat.getColor(this, BankResources.color.card_list_back_color);
    }

    @ColorInt
    private int getBindBackColor() {
        return ContextCompat.getColor(this, BankResources.color.bind_back_color);
    }

    @ColorInt
    private int getGuideBackColor() {
        return ContextCompat.getColor(this, BankResources.color.guide_back_color);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankListRefreshEvent(BindCardEvent event) {
        LogUtil.i("BankCardActivity", "onBankListRefreshEvent: " + event.dataType);
        // A dataType of -1 stores a type 3 notice with the event's message for the next list
        // display. Any dataType, -1 included, is then passed to requestBankData.
        if (event.dataType == -1) {
            refreshType = "3";
            refreshMessage = event.message;
        }

        if (bankCardListViewModel != null) {
            bankCardListViewModel.requestBankData(event.dataType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCardEvent(DeleteCardEvent event) {
        LogUtil.i("BankCardActivity", "onDeleteCardEvent " + event.success);
        if (event.success) {
            refreshMessage = event.message;
            // A missing deleteType gives notice type 1 and deleteType 1 gives type 2; any other
            // value keeps the previous refreshType.
            if (TextUtils.isEmpty(event.deleteType)) {
                refreshType = "1";
            } else if (TextUtils.equals("1", event.deleteType)) {
                refreshType = "2";
            }

            // Reuses the bind handler with dataType 1, which requests fresh data and leaves the
            // notice just set untouched.
            onBankListRefreshEvent(new BindCardEvent(1));
        } else {
            // A failed delete only ends loading, and no list refresh is requested.
            hideLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayResultEvent event) {
        LogUtil.i("BankCardActivity", "onPayEvent: " + event.getResult() + "," + activityType);
        // Type 1 always returns the pay result to the caller and finishes. Type 6 finishes without
        // setting a result, and only when the result is 1.
        boolean needFinish = "1".equals(activityType);
        if (needFinish ) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_KEY_ADD_PAY_RESULT", event.getResult());
            setResult(Activity.RESULT_OK, intent);
        }
        if ( needFinish || ("6".equals(activityType) && event.getResult() == 1)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(BankBindEvent event) {
        LogUtil.i("BankCardActivity", "onBindEvent: " + event);

        Intent intent = new Intent(this, InputBankCardNumActivity.class);
        intent.putExtra("key_source_from_list", "value_from_list");
        startActivity(intent);
        BankTrackUtil.trackAddCardClick(bankCardList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchLocalDbDataAndFresh(FetchLocalDbEvent event){
        LogUtil.i("BankCardActivity","onFetchLocalDbDataAndFresh");
        if(bankCardListViewModel != null){
            bankCardListViewModel.loadCachedCards();
        }
    }

    private boolean shouldShowGuide() {
        // The config value is split on the "、" character, empty entries are skipped, and matching
        // is exact and case-sensitive. Example: "a、、b" with sourceTag "b" returns true.
        String stringSourceList = ConfigStore.getInstance().getString("showGuideFragmentSourceList");
        if (TextUtils.isEmpty(stringSourceList) || TextUtils.isEmpty(sourceTag)) {
            return false;
        }

        String listStringS[] = stringSourceList.split("、");
        for (String s : listStringS) {
            if(TextUtils.isEmpty(s)){
                //no-op
            } else if (s.equals(sourceTag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onChecksPassed() {
        // Subscribers are told about the added card before the result is set and the activity
        // closes.
        EventBus.getDefault().post(new SdkAddCardEvent());
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_KEY_ADD_PAY_RESULT",1);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also forwarded to the OCR helper singleton.
        TencentBankOcrSDKHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the OCR helper singleton whenever this activity is destroyed, including during
        // recreation.
        TencentBankOcrSDKHelper.getInstance().release();
    }
}
