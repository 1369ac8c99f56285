/*
 * Shows a list of NFC bank cards inside one list row. The row has a ViewPager2 carousel with a
 * page indicator, a status and warning area for the selected card, a maintenance notice board and
 * a four-column grid of function entries. bind() must run first: it builds the pager adapter,
 * restores the saved index, and draws status and functions for that card. After that, each page
 * change updates currentIndex and currentCard, and posts a task that notifies cardSelectedListener
 * and redraws status and functions. Clicks on grid entries, the warning button and the notice
 * board read the selected card and route to activities, ARouter paths, tracking calls or
 * bankListener.
 */
package com.vivo.pay.bank.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.CardSourceHelper;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.activity.BankManagerActivity;
import com.vivo.pay.bank.activity.DeleteConfirmActivity;
import com.vivo.pay.bank.adapter.BankCardAdapter;
import com.vivo.pay.bank.adapter.BankCardFunctionAdapter;
import com.vivo.pay.bank.adapter.CardPagerAdapter;
import com.vivo.pay.base.report.track.PayTracker;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BankFunctionBean;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.common.util.MultiWindowUtils;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NestedScrollHelper;
import com.vivo.pay.base.common.widget.MiddleWarningWidget;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.secard.view.SecureViewHelper;
import com.vivo.pay.bank.model.BankCardModel;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.SpringNestedScrollListener;
import com.vivo.wallet.base.toast.AccessibilityUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.component.font.TextSizeHelper;
import com.vivo.wallet.resources.component.CommonNoticeBoardView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 银行卡 ViewHolder：展示卡片轮播、卡状态提示与功能入口。
 */
public class BankViewHolder extends BankCardAdapter.BankCardViewHolder implements View.OnClickListener, SpringNestedScrollListener {

    private static final String TAG = "BankViewHolder";

    private final FrameLayout containerLayout;
    private final TextView titleView;
    private final TextView actionTextView;
    private VPageIndicator pageIndicator;
    private final TextView warningActionView;

    /**
     * Read once in the constructor and never refreshed; it only chooses which label the swipe
     * entry gets in bindFunctions.
     */
    private final boolean supportsVivoPay;
    private boolean isSelectionPending = false;

    private final MiddleWarningWidget warningWidget;
    private final CommonNoticeBoardView noticeBoard;

    private final ViewPager2 cardPager;
    private CardPagerAdapter cardPagerAdapter;
    private final RecyclerView functionRecycler;
    private final BankCardFunctionAdapter functionAdapter;
    private final View divider;

    /**
     * Set by bind() and read by the page callback and onClick, so neither may run before the first
     * bind.
     */
    private List<NfcBankCardInfo> bankCardList;
    private MaintenanceMessage maintenanceMessage;
    /**
     * Written by bind() from getOpenIndex() and by every page selection; updateOpenIndex writes it
     * back so a later bind reopens the same card.
     */
    private int currentIndex ;
    private NfcBankCardInfo currentCard;
    /**
     * Collects the account number of every card bind() or a page selection has shown; as a set, it
     * keeps one entry per account however often the card is revisited.
     */
    private final HashSet<String> accountNoSet = new HashSet<>();
    /**
     * Empty until bind() sets "1" or "2"; it is passed to every BankTrackUtil.track call as the
     * card-count state.
     */
    private String cardCountState = "";
    private OnCardSelectedListener cardSelectedListener;

    private NestedScrollLayout nestedScrollLayout;

    /**
     * Registered once in the constructor, so it fires for every page change, whether it comes from
     * a swipe, an indicator tap or setCurrentItem in bind().
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            currentIndex = position;
            // Assumes bankCardList holds at least position + 1 cards, which is true while the
            // pager's adapter was built from that same list.
            currentCard = bankCardList.get(position);
            Handler mainHandler = itemView.getHandler();
            // 更新无障碍提示
            String cardStatus = "5".equals(currentCard.cardType)
                    ? getString(BankResources.StringRes.debitCard)
                    : getString(BankResources.StringRes.creditCard);
            // The label is debit when cardType is "5" and credit for any other value, including
            // null; bank name, label and cardNo fill the format string in that order.
            String contentDescription = getString(BankResources.StringRes.cardContentDesc, currentCard.bankName,
                    cardStatus, currentCard.cardNo);

            cardPager.setContentDescription(contentDescription);
            // Keeps the indicator in step with the pager even though setViewPager also links them.
            pageIndicator.setSelection(position);
            if (AccessibilityUtils.isAccessibilityEnabled()) {
                // Spoken only when accessibility is on; the content description is set either way
                // so focus navigation reads the new card.
                cardPager.announceForAccessibility(contentDescription);
            }
            if (null != mainHandler){
                // The listener, status view and function grid update after this callback returns.
                // If the view has no handler (getHandler() returned null), these three steps are
                // skipped, but the content description, accountNoSet and bankListener still
                // update. The runnable keeps both position and the card as they were at selection,
                // so the index and card it reports always match.
                final NfcBankCardInfo selectedCard = currentCard;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cardSelectedListener != null) {
                            cardSelectedListener.onCardSelected(position, selectedCard);
                        }
                        updateCardStatusView(selectedCard);
                        if (selectedCard != null) {
                            bindFunctions(selectedCard);
                        }
                    }
                });
            }
            // These two steps run right away, before the posted runnable, so bankListener hears of
            // the page change before cardSelectedListener does.
            accountNoSet.add(currentCard.cardAcctNo);
            if (bankListener != null)
                bankListener.onPageChanged(position);
        }
    };

    /**
     * The view IDs must exist in the item layout: each findViewById result is used without a null
     * check, so a missing view fails here.
     */
    public BankViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();

        containerLayout = (FrameLayout) itemView.findViewById(BankResources.IdRes.cardContainer);
        titleView = (TextView) itemView.findViewById(BankResources.IdRes.cardTitle);
        actionTextView = (TextView) itemView.findViewById(BankResources.IdRes.cardAction);
        actionTextView.setOnClickListener(this);
        nestedScrollLayout = itemView.findViewById(BankResources.IdRes.nestedScroll);
        cardPager = itemView.findViewById(BankResources.IdRes.cardPager);
        pageIndicator = itemView.findViewById(BankResources.IdRes.pageIndicator);
        // Runs before the callback is registered and needs cardPager assigned already;
        // updateCarouselHeight returns early when it is null.
        updateCarouselHeight();
        cardPager.registerOnPageChangeCallback(pageChangeCallback);
        NestedScrollHelper.attach(nestedScrollLayout, cardPager);
        cardPager.setFocusable(true);
        // Links the indicator to the pager; the indicator count is set later in bind().
        pageIndicator.setViewPager(cardPager, true);

        supportsVivoPay = VivoNfcPayApplication.getInstance().supportsVivoPay();

        warningWidget = itemView.findViewById(BankResources.IdRes.warningWidget);
        functionRecycler = itemView.findViewById(BankResources.IdRes.functionList);
        divider=itemView.findViewById(BankResources.IdRes.divider);
        warningActionView = warningWidget.findViewById(BankResources.IdRes.warningAction);

        // Four columns, so the five entries of a bound card wrap into a row of four and a row of
        // one.
        functionRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        functionAdapter = new BankCardFunctionAdapter(getContext());
        functionRecycler.setAdapter(functionAdapter);
        TextSizeHelper.applyLevel(warningActionView, 1);

        functionAdapter.setItemClickListener(new BankCardFunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BankFunctionBean bean, int position) {
                // currentCard stays null until the first page selection, so taps before then are
                // ignored.
                if (currentCard == null || bean == null) {
                    return;
                }
                int resId = bean.functionRes;
                /**
                 * 扫码开通
                 */
                if (resId == BankResources.DrawableRes.FUNCTION_SWIPE) {
                    // 上报扫码开通事件
                    if (!bean.isAvailable){
                        // An unavailable swipe entry (card not normal or showSwipe false) is
                        // ignored and sends no tracking.
                        return;
                    }
                    BankTrackUtil.track(currentCard, cardCountState, "1");
                    // Swipe taps only report events through BankTrackUtil and PayTracker; no
                    // screen is opened from this branch.
                    PayTracker.track("7", currentCard.getCardId(), "3", getContext());
                } else if (resId == BankResources.DrawableRes.FUNCTION_ACTION) {
                    /**
                     *  卡操作
                     */
                    notifyCardAction(currentCard);
                } else if (resId == BankResources.DrawableRes.FUNCTION_WEB) {
                    /**
                     * Web
                     */
                    ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                            .withString("web_url", "https://mobilepay.95516.com/home/index.html?source_code=000002&in_times=" + System.currentTimeMillis())
                            .withString("INTENT_EXTRA_PAY_SOURCE", "4")
                            .navigation();
                    // Opens the web-pay page through the shared web view route; the current time
                    // goes into the URL as in_times and the pay source extra is "4".
                    BankTrackUtil.track(currentCard, cardCountState, "3");
                }

                /**
                 * 管理
                 */
                else if(resId == BankResources.DrawableRes.FUNCTION_MANAGE)
                {
                    // The manager screen receives only the account number and looks the card up
                    // itself.
                    Intent intent=new Intent();
                    intent.putExtra("extra_key_card_acct_no",currentCard.cardAcctNo);
                    intent.setClass(getContext(), BankManagerActivity.class);
                    getContext().startActivity(intent);
                }
                /**
                 * 详情
                 */
                else if(resId == BankResources.DrawableRes.FUNCTION_DETAIL)
                {
                    // openCardPage adds the detail tracking event before delegating to
                    // ClickDebouncer.
                    openCardPage(getContext(),currentCard);
                }
            }
        });

        noticeBoard = (CommonNoticeBoardView) itemView.findViewById(BankResources.IdRes.noticeBoard);
        noticeBoard.setNoticeContentGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        noticeBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounced like onClick, so a second tap within the debounce window does nothing.
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }

                // maintenanceMessage is set only in bind() when the data is a BankCardModel;
                // without it the board click does nothing.
                if (maintenanceMessage == null)
                    return;

                LogUtil.i(TAG, "verifyBeforeBindCard " + maintenanceMessage.entraExpH5);
                ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                        .withString("web_url", maintenanceMessage.entraExpH5)
                        .navigation();
            }
        });
    }
    /**
     * Rebuilds the grid from the stored record found by account number, not from the passed bean,
     * so it uses the latest saved vivoPayIsBinded, showSwipe and status fields. If no record
     * exists, or vivoPayIsBinded is neither "1" nor "0", the adapter is not touched and keeps the
     * previous card's entries. A bound card gets five entries (swipe, card action, web, manage,
     * detail) and an unbound one gets two (manage, detail).
     */
    private void bindFunctions(NfcBankCardInfo bean) {
        NfcBankCardInfo nfcBankCardInfo = BankCardDao.getInstance().findByAcctNo(bean.cardAcctNo);
        if (nfcBankCardInfo == null) {
            return;
        }
        boolean isNormal = isCardNormal(nfcBankCardInfo);

        if (TextUtils.equals("1", nfcBankCardInfo.vivoPayIsBinded)) {
            List<BankFunctionBean> funcList = new ArrayList<>();
            BankFunctionBean bankFunction = new BankFunctionBean();
            // supportsVivoPay only switches the label; availability below depends on the card
            // alone.
            bankFunction.functionName = supportsVivoPay ? getString(BankResources.StringRes.swipeOpened) : getString(BankResources.StringRes.swipeClosed);
            bankFunction.functionRes = BankResources.DrawableRes.FUNCTION_SWIPE;
            // Example: showSwipe true but vivopayCardStatus "4" makes isCardNormal false, so the
            // entry is shown but its taps are ignored by the click handler.
            if (nfcBankCardInfo.showSwipe && isNormal) {
                bankFunction.isAvailable = true;
            } else {
                bankFunction.isAvailable = false;
            }
            funcList.add(bankFunction);

            // 卡操作功能入口
            BankFunctionBean bankFunctionAction = new BankFunctionBean();
            bankFunctionAction.functionName = getString(BankResources.StringRes.cardAction);
            bankFunctionAction.functionRes = BankResources.DrawableRes.FUNCTION_ACTION;
            funcList.add(bankFunctionAction);

            // Web
            BankFunctionBean bankFunctionWeb = new BankFunctionBean();
            bankFunctionWeb.functionName = getString(BankResources.StringRes.webPay);
            bankFunctionWeb.functionRes = BankResources.DrawableRes.FUNCTION_WEB;
            funcList.add(bankFunctionWeb);

            // 管理
            BankFunctionBean bankFunctionManage = new BankFunctionBean();
            bankFunctionManage.functionName = getString(BankResources.StringRes.manageCard);
            bankFunctionManage.functionRes = BankResources.DrawableRes.FUNCTION_MANAGE;
            funcList.add(bankFunctionManage);

            // 详情
            BankFunctionBean bankFunctionDetail = new BankFunctionBean();
            bankFunctionDetail.functionName = getString(BankResources.StringRes.cardDetail);
            bankFunctionDetail.functionRes = BankResources.DrawableRes.FUNCTION_DETAIL;
            funcList.add(bankFunctionDetail);

            if (functionAdapter != null) {
                functionAdapter.setFunctions(funcList);
            }
        }
        else if (TextUtils.equals(nfcBankCardInfo.vivoPayIsBinded, "0")) {
            // 未绑定扫码：只展示“管理 / 详情”
            List<BankFunctionBean> funcList = new ArrayList<>();

            BankFunctionBean manage = new BankFunctionBean();
            manage.functionName = getString(BankResources.StringRes.manageCard);
            manage.functionRes = BankResources.DrawableRes.FUNCTION_MANAGE;
            funcList.add(manage);

            BankFunctionBean detail = new BankFunctionBean();
            detail.functionName = getString(BankResources.StringRes.cardDetail);
            detail.functionRes = BankResources.DrawableRes.FUNCTION_DETAIL;
            funcList.add(detail);

            if (functionAdapter != null) {
                functionAdapter.setFunctions(funcList);
            }
        }
    }


    /**
     * 绑定数据源，刷新轮播与指示器
     */
    @Override
    public void bind(BankCardData bankCardData, int bankIndex, List<BannerVos> bannerList) {
        // The field is replaced before the empty check, so an empty list returns early and leaves
        // the pager, indicator, notice board and grid showing whatever the previous bind drew.
        this.bankCardList = bankCardData.getBankCardList();
        if (bankCardList == null || bankCardList.size() == 0) {
            LogUtil.i(TAG, "empty");
            return;
        }
        // 记录卡片数量状态，用于埋点上报 (1-单卡，2-多卡)
        cardCountState = bankCardList.size() > 1 ? "2" : "1";
        // A new adapter is built on every bind, so page views are recreated from the new list.
        cardPagerAdapter = new CardPagerAdapter(bankCardList);
        // 设置卡片点击监听器
        cardPagerAdapter.setClickListener(new CardPagerAdapter.CardClickListener() {
            @Override
            public void onCardClick(NfcBankCardInfo card) {
                if (bankListener != null) {
                    bankListener.onCardClicked(card);
                }
            }
        });
        cardPager.setAdapter(cardPagerAdapter);

        // Example: three cards give count 3 and a visible indicator; one card gives count 1 and a
        // hidden one.
        int barCount = bankCardList == null ? 0 : bankCardList.size();
        pageIndicator.setCount(barCount);
        if (barCount <= 1) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }

        // Must be a valid index into bankCardList; it is used unchecked by get() below and by
        // onClick.
        currentIndex = bankCardData.getOpenIndex();
        LogUtil.i(TAG, "index= " + currentIndex + " ," + bankCardList.size());

        //更新维护中的提示
        if (bankCardData instanceof BankCardModel) {
            // When the data is not a BankCardModel, maintenanceMessage and the board keep their
            // earlier values.
            BankCardModel bankCardModel = (BankCardModel) bankCardData;
            maintenanceMessage = bankCardModel.maintenance;
            if (maintenanceMessage != null && MaintenanceMessage.MAINTENANCE_ONGOING == maintenanceMessage.noticeStatus) {
                noticeBoard.setNoticeContent(maintenanceMessage.entraExpMsg);
                noticeBoard.setVisibility(View.VISIBLE);
            } else {
                noticeBoard.setVisibility(View.GONE);
            }
        }

        // bankListener hears the restored index before the pager moves to it.
        if (bankListener != null)
            bankListener.onPageChanged(currentIndex);

        // 初始页
        NfcBankCardInfo bean=bankCardList.get(currentIndex);
        // Status is drawn directly here instead of waiting for the page callback, whose posted
        // task needs a handler the view may not have yet.
        updateCardStatusView(bean);
        // 设置当前页
        cardPager.setCurrentItem(currentIndex, false);
        // The limit equals the card count, which is at least 1 past the empty check, so ViewPager2
        // keeps every card page attached.
        cardPager.setOffscreenPageLimit(bankCardList.size());
            // 设置卡片容器的 contentDescription
            String contentDescription = getString(BankResources.StringRes.cardContentDesc,
                    bean.bankName,
                    "5".equals(bean.cardType) ? getString(BankResources.StringRes.debitCard) : getString(BankResources.StringRes.creditCard),
                    bean.cardNo);

            // Matches the description built in the page callback, so the first card is described
            // even if no page-selected event fires.
            cardPager.setContentDescription(contentDescription);
        accountNoSet.add(bean.cardAcctNo);
        // Called on the main thread right away, unlike the posted call in the page callback.
        bindFunctions(bean);
    }

    @Override
    public void onClick(View v) {

        // ClickDebouncer drops repeated taps on the same view inside its window before any card
        // lookup.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        Context context = v.getContext();
        // Assumes currentIndex is within bankCardList, which bind() and the page callback keep
        // true.
        NfcBankCardInfo cardInfo = bankCardList.get(currentIndex);

        // Only the warning button is handled here, though actionTextView is also wired to this
        // listener in the constructor.
        if (BankResources.IdRes.warningAction == id) {
            // During ongoing maintenance every warning action is blocked with a toast, whatever
            // the tag.
            if(maintenanceMessage != null && MaintenanceMessage.MAINTENANCE_ONGOING == maintenanceMessage.noticeStatus){
                ToastUtils.show(BankResources.StringRes.maintenanceTip);
                return;
            }
            // The tag is set by updateCardStatusView: "4" for unbound, "5" for frozen or changed,
            // "8" for activation; it must be set before the first click or getTag() is null.
            if (v.getTag().equals("4")) {

                BankTrackUtil.track(cardInfo, cardCountState, "18");
                CardSourceHelper.setCardSource(cardInfo.aid);

                ARouter.getInstance().build("/nfc_bankcard/vivo_pay_verify_sms")
                        .withString("EXTRA_BANK_CARD_PHONE_NUM_MASK", cardInfo.cardPhoneNum)
                        .withString("EXTRA_BANK_CARD_AID", cardInfo.aid)
                        .withString("EXTRA_VIRTUAL_CARD_REF_ID", cardInfo.virtualCardRefId)
                        .withString("extra_key_qr_token_id", cardInfo.qrTokenId)
                        .withString("EXTRA_BANK_CARD_TYPE", cardInfo.cardType)
                        .withString("EXTRA_BANK_CARD_NAME", cardInfo.bankName)
                        .withString("EXTRA_BANK_CARD_NUM", cardInfo.cardNo)
                        .withString("extra_key_bank_logo", cardInfo.logoUrl)
                        .navigation(context);

            } else if (v.getTag().equals("5")) {
                // The whole card object goes to the delete confirmation screen as the extra.
                Intent intent = new Intent(getContext(), DeleteConfirmActivity.class);
                intent.putExtra("extra_key_bank_info", cardInfo);
                getContext().startActivity(intent);
            } else if (v.getTag().equals("8")) {
                // This checks the global lock; updateCardStatusView checks the lock of this card's
                // virtualCardRefId to decide whether the button is shown.
                if (BankLockManager.getInstance().isLocked()) {
                    ToastUtils.show(BankResources.StringRes.cardLocked);
                    return;
                }
                if (bankListener != null)
                    bankListener.onCardVerify(cardInfo);
                BankEventLogger.logEvent(getString(BankResources.StringRes.activateButton));
            } else {
                // Any other tag value falls through to the tap notification with tracking code
                // "21".
                BankTrackUtil.track(cardInfo, cardCountState, "21");
                notifyCardSelected(context, cardInfo.cardAcctNo);
            }
        }
    }

    /** 卡操作入口通知 */
    private void notifyCardAction(NfcBankCardInfo cardInfo) {
        // Tracking is sent even when no bankListener is set.
        BankTrackUtil.track(cardInfo, cardCountState, "24");
        if (bankListener != null) {
            bankListener.onCardAction(cardInfo);
        }
    }

    /** 进入卡详情页 */
    private void openCardPage(Context context, NfcBankCardInfo bean) {
        // Tracking code "12" marks the detail entry before ClickDebouncer.openCardPage handles the
        // opening.
        BankTrackUtil.track(bean, cardCountState, "12");
        ClickDebouncer.openCardPage(context, bean);
    }

    /**
     * 更新卡状态相关视图（异常/绑定失败等）
     */
    private void updateCardStatusView(NfcBankCardInfo nfcBankCardInfo) {

        // A null card or dataType 1 returns right after hiding the container, so the warning
        // widget, divider and tags keep the previous card's state.
        if (null == nfcBankCardInfo || nfcBankCardInfo.dataType == 1) {
            containerLayout.setVisibility(View.GONE);
            return;
        }

        // Checked before vivopayCardStatus, so a card with isChangeCard "1" shows the frozen view
        // even when its status is "4" or "8".
        if ("1".equals(nfcBankCardInfo.isChangeCard)) {
            titleView.setText(BankResources.StringRes.cardFrozenTitle);
            actionTextView.setText(BankResources.StringRes.cardFrozenAction);
            actionTextView.setTag("5");

            warningWidget.setVisibility(View.VISIBLE);
            warningWidget.setButtonText(BankResources.StringRes.frozenButton);
            divider.setVisibility(View.VISIBLE);
            warningWidget.setDescribeText(getString(BankResources.StringRes.frozenDescribe));
            warningActionView.setTag("5");
            warningActionView.setOnClickListener(this);

        } else if ("3".equals(nfcBankCardInfo.vivopayCardStatus) || "5".equals(nfcBankCardInfo.vivopayCardStatus) || "7".equals(nfcBankCardInfo.vivopayCardStatus)) {
            // Statuses "3", "5" and "7" share the frozen view and tag "5" with the changed-card
            // case.
            titleView.setText(BankResources.StringRes.cardFrozenTitle);
            actionTextView.setTag("5");
            actionTextView.setText(BankResources.StringRes.cardFrozenAction);

            warningWidget.setVisibility(View.VISIBLE);
            warningWidget.setButtonText(BankResources.StringRes.frozenButton);
            divider.setVisibility(View.VISIBLE);
            warningWidget.setDescribeText(getString(BankResources.StringRes.frozenDescribe));
            warningActionView.setTag("5");
            warningActionView.setOnClickListener(this);

        } else if ("4".equals(nfcBankCardInfo.vivopayCardStatus)) {
            // Status "4" sets tag "4", which onClick sends to the SMS verification route.
            titleView.setText(BankResources.StringRes.unboundTitle);
            actionTextView.setText(BankResources.StringRes.unboundAction);
            actionTextView.setTag("4");

            warningWidget.setVisibility(View.VISIBLE);
            warningWidget.setButtonText(BankResources.StringRes.unboundAction);
            warningWidget.setDescribeText(BankResources.StringRes.unboundTitle);
            divider.setVisibility(View.VISIBLE);

            warningActionView.setOnClickListener(this);
            warningActionView.setTag("4");
        } else if ("8".equals(nfcBankCardInfo.vivopayCardStatus)) {
            // Status "8" uses the activation button but sets no title or action text, so those
            // keep earlier values.
            warningWidget.setVisibility(View.VISIBLE);
            warningWidget.setButtonText(BankResources.StringRes.activateButton);
            divider.setVisibility(View.VISIBLE);

            // A card counts as locked only when it has a non-empty virtualCardRefId and
            // BankLockManager reports that ID as locked.
            boolean isLock = !TextUtils.isEmpty(nfcBankCardInfo.virtualCardRefId) && BankLockManager.getInstance().isCardLocked(nfcBankCardInfo.virtualCardRefId);
            warningWidget.setButtonVisible(!isLock);
            warningWidget.setDescribeText(isLock ?
                    BankResources.StringRes.vivoPayBound : BankResources.StringRes.bindHint);
            // When locked, both click listeners are removed, so neither the widget nor its button
            // reaches onClick.
            warningWidget.setOnClickListener(isLock ? null : this);
            warningActionView.setTag("8");
            warningActionView.setOnClickListener(isLock ? null : this);

            // The event is reported each time a locked status-8 card is drawn, which includes
            // every page selection that lands on it.
            if (isLock)
                BankEventLogger.reportEvent();

        } else {
            // Normal cards hide the warning area; warningActionView keeps its last tag and
            // listener, but the hidden widget cannot be clicked.
            warningWidget.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Every path through this method ends with the container hidden.
        containerLayout.setVisibility(View.GONE);
    }

    /**
     * The SpringNestedScrollListener callbacks have empty bodies, so scroll events from the nested
     * layout change nothing here.
     */
    @Override
    public void dispatchScrollStart() {
    }

    @Override
    public void dispatchScrollProgress(float offset) {
    }

    @Override
    public void dispatchScrollStop() {
    }

    @Override
    public void dispatchScrollChanged(View view, int scrollDx, int scrollY, int scrollX, int scrollOldY) {
    }

    @Override
    public void dispatchScrollEnd() {
    }

    private void notifyCardSelected(Context context, String accountNo) {
        if (bankListener != null) {
            // Reads the card at currentIndex for the tap notification; without a bankListener
            // nothing happens.
            NfcBankCardInfo cardInfo = bankCardList.get(currentIndex);
            bankListener.onCardTapped(cardInfo);
        }
    }

    /**
     * 卡选中监听接口
     */
    public interface OnCardSelectedListener {
        /**
         * Called from the task posted after a page selection, with the position and card captured
         * at that selection.
         */
        void onCardSelected(int index, NfcBankCardInfo card);
    }

    /** 暴露给外部的卡片选中监听入口 */
    public void setBankListener(OnCardSelectedListener listener) {
        // Stores the listener as cardSelectedListener, which only the posted page-selection task
        // reads; bankListener is not changed here, and passing null stops the notifications.
        this.cardSelectedListener = listener;
    }

    /**
     * 刷新轮播高度并记录当前选中位置
     */
    public void updateOpenIndex(BankCardData data, boolean countChanged) {
        // Recomputes the height first, for example after a window size change, and then saves the
        // current index into the data for the next bind.
        updateCarouselHeight();
        data.setOpenIndex(currentIndex);
    }

    private void updateCarouselHeight() {
        // Guards the call in the constructor if it is ever moved before cardPager is assigned.
        if (cardPager == null) {
            return;
        }
        Context ctx = getContext();
        // Applied to the pager on every height update, before the Activity check, so it runs even
        // when the context is not an Activity.
        SecureViewHelper.applySecureFlag(ctx, cardPager);
        if (ctx instanceof Activity) {
            // Height is only changed when the context is an Activity, because the multi-window
            // check needs one.
            int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
            int hookPoint = getDimensionOffset(BankResources.DimenRes.carouselBreakpoint);
            float hookFactor = getDimension(BankResources.DimenRes.carouselRatio);
            int carouselHeight;
            // At or above the breakpoint width the height is the fixed carouselRatio dimension;
            // below it the height scales with the usable width.
            if (screenWidth >= hookPoint) {
                carouselHeight = (int) hookFactor;
            } else {
                float baseFactor = getDimension(BankResources.DimenRes.carouselRatioBase);
                // A pad that is not foldable and is in multi-window mode subtracts
                // multiWindowPadding once; every other case subtracts sidePadding twice, once for
                // each side.
                float extraWidth = DeviceUtils.isPad() && !DeviceUtils.isFoldDevice(ctx) && MultiWindowUtils.isMultiWindow((Activity) ctx) ?
                        getDimension(BankResources.DimenRes.multiWindowPadding) :
                        2f * getDimension(BankResources.DimenRes.sidePadding);
                float width = (float) screenWidth - extraWidth;
                // Adding 0.5 before the int cast rounds to nearest. Example with assumed values:
                // width 1080 − 96 = 984, ratio 400, base 800 gives 492.0 + 0.5 = 492.5, so the
                // height is 492.
                carouselHeight = (int) (width * hookFactor / baseFactor + 0.5f);
            }
            ViewGroup.LayoutParams params = cardPager.getLayoutParams();
            // The layout params are set again only when the height changed, so no extra layout
            // pass is requested.
            if (carouselHeight != params.height) {
                params.height = carouselHeight;
                cardPager.setLayoutParams(params);
            }
        }
    }

    /**
     * Decides whether the swipe entry can be tapped, using the same rules updateCardStatusView
     * uses for its warning views.
     */
    private boolean isCardNormal(NfcBankCardInfo cardInfo) {
        if (cardInfo == null) {
            return false;
        }
        String vivopayCardStatus = cardInfo.vivopayCardStatus;
        String isChangeCard = cardInfo.isChangeCard;
        // False for isChangeCard "1" or status "3", "4", "5" or "7", the cases that show the
        // frozen or unbound views; status "8" and any other value count as normal.
        return !"1".equals(isChangeCard) && !"3".equals(vivopayCardStatus) && !"5".equals(vivopayCardStatus) && !"7".equals(vivopayCardStatus) && !"4".equals(vivopayCardStatus);
    }
}
