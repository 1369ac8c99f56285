/*
 * Entry point for adding a new card: it normalizes the requested activity type from the launching
 * intent, then decides which page opens next. When payment is supported it chains three LiveData
 * streams of BankCardListViewModel: the card list result, an SE-state query made only when that
 * list is empty, and a quick-bind card count queried only for states 1 or 4. Each branch ends by
 * starting one page with FLAG_ACTIVITY_FORWARD_RESULT and calling finishWithIdle, or by running a
 * single page task whose completion reaches onTasksFinished.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.utils.BankPayHelper;
import com.vivo.pay.bank.utils.BankAppUtils;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.base.config.manager.ConfigManager;
import com.vivo.pay.base.bank.helper.BankStatistics;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.opensdk.remote.AddPayResultEvent;
import com.vivo.pay.opensdk.remote.item.BankCardPageItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新卡添加入口
 */
public class BankGuidanceActivity extends BaseTransparentBankActivity {

    /**
     * Requested flow type, rewritten in onCreate; it selects the branch in onCardsLoaded and
     * pickAidFromCards and is forwarded as the activity_type extra to every page this activity
     * starts.
     */
    private String activityType;
    /**
     * Forwarded only in the fallback branch of onCardsLoaded, for types other than 1, 6 and 2.
     */
    private String cardAid;
    /**
     * Null when the jpsf extra is absent, which makes isGuideFragmentSource return false.
     */
    private String sourceTag;
    protected BankCardListViewModel cardListViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Two rewrites follow, e.g. activity_type 1000 with no listed source ends as 1, while any
        // type from one of the two listed source packages with page quickpass ends as 5.
        activityType = intent.getStringExtra("activity_type");
        //指定来源应用且页面为 quickpass 时，按类型 5 处理
        if (intent.hasExtra("activity_type")) {
            String source = intent.getStringExtra("source");
            String entrance = intent.getStringExtra("page");
            if (("com.jingdong.app.mall".equals(source) || "com.jd.jrapp".equals(source)) && "quickpass".equals(entrance)) {
                activityType = "5";
            }
        }
        //类型 1000 按类型 1 处理
        if ("1000".equals(activityType)) {
            activityType = "1";
        }
        String swipeAddCard = intent.getStringExtra("EXTRA_KEY_SWIPE_ADD_CARD");
        cardAid = intent.getStringExtra("aid");
        // The helper gets an empty type instead of activityType whenever the swipe-add-card extra
        // holds a value.
        BankPayHelper.init(swipeAddCard == null ? activityType : "", intent);
        //来源标记，用于判断是否跳转引导页
        sourceTag = intent.getStringExtra("jpsf");
        Logger.d("ActBankGuidance", "type:" + activityType);

        //不满足条件时直接跳转下一页面
        if (!BankAppUtils.isPaySupported(getApplication())) {
            // Returning here skips initObservers, so no card query is made and the next page
            // depends only on isGuideFragmentSource.
            launchNextPage();
            return;
        }

        initObservers();

    }

    @Override
    protected void onTasksFinished(int result) {
        // Posts the add-pay result event, then returns RESULT_OK with the add-pay-result extra set
        // to 1 before the deferred finish.
        EventBus.getDefault().post(new AddPayResultEvent());
        Intent resultIntent = new Intent();
        resultIntent.putExtra("INTENT_EXTRA_KEY_ADD_PAY_RESULT", 1);
        setResult(RESULT_OK, resultIntent);
        finishWithIdle();
    }

    private void initObservers() {
        cardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        cardListViewModel.getBankCardList().observe(this, new Observer<List<NfcBankCardInfo>>() {
            @Override
            public void onChanged(List<NfcBankCardInfo> response) {
                onCardsLoaded(response);
            }

            private void onCardsLoaded(List<NfcBankCardInfo> response) {

                hideLoading();

                // A non-empty list always leads to a forwarded page or a page task; a null or
                // empty list goes to the SE-state path below.
                if (response != null && response.size() > 0) {

                    Intent listPage = null;
                    if ("1".equals(activityType) || "6".equals(activityType)) {
                        // An empty return means a status 1 card was seen or no status 4 card
                        // exists.
                        String lastCardAid = pickAidFromCards(response);
                        Logger.i("ActBankGuidance", "type 1 data");
                        if (!TextUtils.isEmpty(lastCardAid)) {
                            listPage = new Intent(BankGuidanceActivity.this, BankCardListActivity.class);
                            listPage.putExtra("aid", lastCardAid);
                        } else {
                            //没有可用的卡号且当前 aid 在列表中时，展示页面项
                            if ("1".equals(activityType)
                                    && BankStatistics.SUPPORTED_AIDS.contains(BankPayHelper.getAid())) {
                                // Replaces the inherited task list with a single card page item
                                // and runs it; this path does not finish here but waits for
                                // onTasksFinished.
                                tasks = new ArrayList<>();
                                tasks.add(new BankCardPageItem(BankGuidanceActivity.this, true));
                                runNextStep();
                                return;
                            }
                            listPage = createTargetIntent();
                        }
                    } else if ("2".equals(activityType)) {
                        listPage = createTargetIntent();
                    } else {
                        // Any other type, including 5 and null, opens the card list with the aid
                        // taken from the intent.
                        listPage = new Intent(BankGuidanceActivity.this, BankCardListActivity.class);
                        listPage.putExtra("aid", cardAid);
                    }
                    listPage.putExtra("activity_type", activityType);
                    // Forwarding lets the opened page answer this activity's caller directly,
                    // since this activity finishes right after.
                    listPage.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(listPage);
                    finishWithIdle();
                } else {
                    SharedPreferences preference = getSharedPreferences("se_config", MODE_PRIVATE);
                    // The pending-event observer below writes this flag as 1, so after one
                    // SE-state query every later empty list skips the query and opens the next
                    // page.
                    if (preference.getInt("sp_key_yjbk_show", 0) == 1) {
                        launchNextPage();
                    } else {
                        //来源在配置列表中时跳转引导页
                        if (isGuideFragmentSource()) {
                            Intent intent = new Intent(BankGuidanceActivity.this, MobilePayBindLeadActivity.class);
                            intent.putExtra("activity_type", activityType);
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                            finishWithIdle();
                        } else {
                            showLoading();
                            // The answer arrives at the getPendingEvent observer.
                            cardListViewModel.querySeState();
                        }
                    }
                }

            }
        });

        cardListViewModel.getPendingEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                onStateChanged(state);
            }

            private void onStateChanged(Integer state) {
                // Stored before the state is checked, so the flag is set for every outcome,
                // including a null state.
                getSharedPreferences("se_config", MODE_PRIVATE).edit()
                        .putInt("sp_key_yjbk_show", 1).apply();
                // States 1 and 4 go on to the quick-bind count; any other value, or null, opens
                // the next page.
                if (state != null && (state.equals(1) || state.equals(4))) {

                    //查询可以快速绑定的卡
                    cardListViewModel.loadDeviceCardCount();
                } else {
                    hideLoading();
                    launchNextPage();
                }
            }
        });

        cardListViewModel.getCardCountEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer response) {
                onQuickBindChanged(response);
            }

            private void onQuickBindChanged(Integer response) {
                hideLoading();
                // A null or zero count falls through to launchNextPage.
                if (response != null && response > 0) {
                    Intent intent = new Intent(BankGuidanceActivity.this, QuickBindCardActivity.class);
                    intent.putExtra("activity_type", activityType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finishWithIdle();
                    return;
                }

                launchNextPage();

            }
        });

        // With no aid in the helper the cached cards are loaded, otherwise bank data is requested
        // with argument 7; both results feed the getBankCardList observer above.
        if (TextUtils.isEmpty(BankPayHelper.getAid())) {
            cardListViewModel.loadCachedCards();
        } else {
            cardListViewModel.requestBankData(7);
        }
    }

    /**
     * Walks the cards in order, skipping nulls and, for type 6, cards whose type is not 10. The
     * first remaining card with status 1 returns an empty string at once; otherwise the cardAcctNo
     * of the last status 4 card is returned, or empty if none. E.g. statuses 4(A), 4(B) give B;
     * 4(A), 1 give an empty string.
     */
    private String pickAidFromCards(List<NfcBankCardInfo> response) {
        String lastCardAid = "";
        String firInsCardAid = "";
        for (int i = 0; i < response.size(); i++) {
            NfcBankCardInfo card = response.get(i);
            if (card == null) continue;
            if ("6".equals(activityType) && !"10".equals(card.cardType)) {
                //类型 6 只处理卡类型为 10 的卡
                continue;
            }
            if ("1".equals(card.vivopayCardStatus)) {
                return lastCardAid;
            } else if ("4".equals(card.vivopayCardStatus)) {
                firInsCardAid = card.cardAcctNo;
            }
        }

        lastCardAid = firInsCardAid;

        return lastCardAid;
    }

    /**
     * Shared fallback: opens the bind-lead page or the card number input page, forwarding the
     * result, and finishes.
     */
    private void launchNextPage() {
        Intent listPage = createTargetIntent();
        listPage.putExtra("activity_type", activityType);
        listPage.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(listPage);
        finishWithIdle();
    }

    private Intent createTargetIntent() {
        return isGuideFragmentSource() ? new Intent(
                BankGuidanceActivity.this, MobilePayBindLeadActivity.class) :
                new Intent(BankGuidanceActivity.this, InputBankCardNumActivity.class);
    }

    /**
     * 判断来源标记是否在配置的来源列表中，列表以顿号分隔
     *
     * @return true 表示来源在列表中
     */
    private boolean isGuideFragmentSource() {
        // The list is split on U+3001 and matched exactly, so config a、b with tag b gives true,
        // while tag B or " b" gives false.
        String sourceListStr = ConfigManager.getInstance().getConfig("showGuideFragmentSourceList");
        if (!TextUtils.isEmpty(sourceListStr)) {
            if (!TextUtils.isEmpty(sourceTag)) {
                String[] tags = sourceListStr.split("\u3001");
                for (String tag : tags) {
                    if (!TextUtils.isEmpty(tag) && tag.equals(sourceTag)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void finishWithIdle() {
        // Defers finish until the calling thread's looper queue has no pending messages instead of
        // finishing at once; returning false removes the handler so it fires only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                finish();
                return false;
            }
        });
    }
}
