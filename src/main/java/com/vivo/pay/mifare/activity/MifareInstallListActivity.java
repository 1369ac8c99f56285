/*
 * Drives the door-access card detail screen: a horizontal pager of installed cards, a four-column
 * grid of action items for the card in view, tip and reminder rows, and an optional banner grid. A
 * query view model delivers the card list; each delivery rebuilds the pager and lands on the card
 * whose aid matches the aid field, and the page-change callback then rebuilds the items, enables
 * or greys them by card state, and refreshes tips and banner. Event bus subscribers, the local
 * broadcast receiver and intent handling rewrite aid or finish the screen, and a re-query then
 * runs through the same path.
 */
package com.vivo.pay.mifare.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bean.MifareListEvent;
import com.vivo.pay.base.cardbag.http.entities.CardsBannerListRspInfosBean;
import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;
import com.vivo.pay.base.cardbag.http.entities.CommonCardBannerList;
import com.vivo.pay.base.cardbag.viewmodel.BaseBannerViewModel;
import com.vivo.pay.base.common.base.BaseActivity;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.AppLogger;
import com.vivo.pay.base.common.util.ClickUtils;
import com.vivo.pay.base.common.util.MultiWindowUtils;
import com.vivo.pay.base.common.util.ScreenUtils;
import com.vivo.pay.base.common.util.StatisticsUtils;
import com.vivo.pay.base.common.util.StringResUtil;
import com.vivo.pay.base.common.util.SwipeOptimizeUtils;
import com.vivo.pay.base.common.util.TalkbackUtils;
import com.vivo.pay.base.common.view.KeyItemAdapter;
import com.vivo.pay.base.common.view.KeyItemAdapter.KeyItem;
import com.vivo.pay.base.common.view.SpaceItemDecoration;
import com.vivo.pay.base.db.PowerKeySettings;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.bean.DeletionInitParams;
import com.vivo.pay.base.mifare.helper.CardSourceHelper;
import com.vivo.pay.base.mifare.helper.MifareDetailIconManager;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.base.mifare.service.MifareService;
import com.vivo.pay.base.mifare.utils.MifareEncryptedOptimizeReminder;
import com.vivo.pay.base.mifare.viewmodel.MifareCardListViewModel;
import com.vivo.pay.base.mifare.viewmodel.QueryMifareInfoViewModel;
import com.vivo.pay.base.receiver.SilentShiftReceiver;
import com.vivo.pay.base.util.PasswordTypeProvider;
import com.vivo.pay.base.util.SpringFestivalUtils;
import com.vivo.pay.base.util.VivoPayUtils;
import com.vivo.pay.base.util.carddetail.CardDetailCallback;
import com.vivo.pay.mifare.adapter.MifareCardListCardBagCommonAdapter;
import com.vivo.pay.mifare.dlear.MifareSceneBannerDealer;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.component.view.vivo.WalletToolBar;
import com.vivo.wallet.base.component.view.vivo.responsive.WalletGridLinearLayout;
import com.vivo.wallet.base.utils.ItemClickUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.resources.utils.Utils;
import com.vivo.wallet.walletresources.route.NfcSystemSupportService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

import cardevent.CardDetailUtils;
import cardevent.SilentShiftResultEvent;

import device.DeviceUtils;
import device.NfcConfig;

import env.BuildEnvironment;

import mifarecard.CardReporter;
import mifarecard.MifareCardConfig;
import mifarecard.MifareCardHelper;
import mifarecard.SceneBannerUtils;

import pager.PagerUtils;

import banner.HideBannerEvent;

import resources.ColorRes;
import resources.DimenRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import scroll.DoorCardListener;

import swipe.PowerKeyUtils;
import swipe.SwipeHelper;

import account.AccountUtils;

import dialogs.CarKeyDialogBuilder;

import tips.LocationTipsEvent;

import guidance.GuidanceUtils;

import callback.BannerClickCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门禁卡详情页
 */
@Route(path = "/mifare/MifareInstallListActivity")
public class MifareInstallListActivity extends BaseLoadingActivity implements KeyItemAdapter.OnKeyItemClickListener, DoorCardListener, MifareEncryptedOptimizeReminder.ReminderListener, CardDetailCallback {
    /**
     * Serves as the log tag and as the key passed to ClickUtils.isFastClick by the NFC button, the
     * toolbar menu, the solution listener and the auto-select branch of onKeyItemClick, so all of
     * those calls share one key.
     */
    private static final String TAG = "MifareInstallListActivity";
    /**
     * Its current item is the position the click handlers use to pick the card from cardInfoList.
     * Those handlers check that position against the list first, since cardInfoList is null until
     * the first delivery and is replaced on each one.
     */
    private ViewPager2 cardPager;
    private NestedScrollLayout nestedScrollLayout;
    private VPageIndicator pageIndicator;
    VRecyclerView recyclerView;
    private NFCButton nfcButton;
    private TextView headerText;
    private RelativeLayout emptyLayout;
    private TextView titleText;
    /**
     * Null until showBanner first inflates bannerStub, so every visibility change on it checks for
     * null; refreshBanner may hide it before it has ever been created.
     */
    @Nullable
    private WalletGridLinearLayout bannerLayout;
    /**
     * Inflated at most once: showBanner inflates it only while bannerLayout is still null, and the
     * views found in the inflated layout fill the banner fields.
     */
    private ViewStub bannerStub;
    /**
     * One container per banner count: getBannerLayout maps 2, 3 and 4 shown banners to these
     * slots, and showBannerLayouts hides all three before the chosen one is bound.
     */
    @Nullable
    private RelativeLayout bannerSlotTwo;
    @Nullable
    private RelativeLayout bannerSlotFour;
    @Nullable
    private RelativeLayout bannerSlotThree;
    /**
     * Banner section heading, set to bold once right after inflation.
     */
    @Nullable
    private TextView bannerTitle;
    /**
     * Privacy tip row. updateInfoLayout sets its visibility from
     * MifareCardHelper.shouldShowInfoTips, and the reminder code hides it while the encrypted
     * optimize row is shown.
     */
    LinearLayout infoLayout;
    private TextView cardInfoText;
    private ImageView infoIcon;
    /**
     * Encrypted optimize reminder row. showEncryptedReminder makes it visible and hides
     * infoLayout, while hideEncryptedReminder and updateEncryptedReminder hide it again, so the
     * code that shows one of the two rows hides the other.
     */
    LinearLayout encryptedOptimizeLayout;
    private TextView hintText;
    private ImageView optimizeIcon;
    /**
     * Recreated on each card list delivery. It stays null until the first one, which onResume and
     * showLocationTips check before using it.
     */
    private MifareCardListCardBagCommonAdapter cardAdapter;
    /**
     * Registered with LocalBroadcastManager in onCreate for the apdu success action and
     * unregistered in onDestroy.
     */
    private MifareApduReceiver apduReceiver;
    private CarKeyDialogBuilder dialog;
    /**
     * Last card list delivered by queryInfoViewModel. It is null before the first delivery, and a
     * delivery never leaves it empty on screen, because a null or empty list finishes the activity
     * instead.
     */
    private List<MifareCardInfo> cardInfoList;
    /**
     * Grid items for the card in view. loadKeyItems builds them before the grid adapter exists,
     * and updateKeyItemData rebuilds them when the selected aid changes. The enable helpers change
     * the items in place and push the same list back to mAdapter.
     */
    private List<KeyItem> mDatas;
    private KeyItemAdapter mAdapter;
    private SpaceItemDecoration spaceDecoration;
    private MifareCardListViewModel cardListViewModel;
    private BaseBannerViewModel bannerViewModel;
    private CommonCardBannerList infoData;
    /**
     * Aid the screen should land on. Intent extras, event bus events, the delete dialog and page
     * selection write it, and the next list delivery searches the list for it to choose the page.
     * It starts empty, and getStringExtra may set it to null, which TextUtils.isEmpty treats as
     * empty.
     */
    private String aid = "";
    /**
     * Aid whose items were last built by updateKeyItemData. onPause clears it, so after a resume
     * the first page callback rebuilds the items and reports their exposure again.
     */
    private String lastAid = null;
    /**
     * Card status from the launch or new intent. When it equals "10", handleIntent asks
     * updateNfcButton to show the NFC button and disable the type 1 item.
     */
    private String cardStatus = "";
    private boolean isDeeplink;
    /**
     * Read from SpringFestivalUtils on each intent. While it is true, onResume rebuilds the items
     * and re-queries the list through refreshFestivalEvent.
     */
    private boolean isSpringFestivalEvent = false;
    /**
     * Copy of the flag handed to mAdapter on each item refresh. Tapping the edit item clears only
     * this copy, so the adapter stops receiving the event state while refreshFestivalEvent keeps
     * running on resume.
     */
    private boolean isTempSpringFestivalEvent = false;
    private MifareEncryptedOptimizeReminder mMifareEncryptedOptimizeReminder;
    /**
     * Pager position of the card in view. It is set from the aid match on each delivery and from
     * onPageSelected, and it restores the page after the adapter is replaced.
     */
    private int index = 0;
    /**
     * 0 when handleIntent runs from onCreate and 1 from onNewIntent. handleDeeplink re-queries the
     * list only for 1, since onCreate starts its own query in initViewModels.
     */
    private int deeplinkType;
    /**
     * When this is null, openDeleteActivity passes password type 11 to the delete screen.
     */
    private PasswordTypeProvider passwordTypeProvider;
    private QueryMifareInfoViewModel queryInfoViewModel;
    /**
     * Holds the activity only through a weak reference. onResume posts message 1 to it, and
     * onDestroy removes pending messages.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);

    @Override
    protected int getLayoutResId() {
        return LayoutRes.activity_mifare_install_list;
    }


    /**
     * Copies the intent extras into fields and applies them. From onCreate this runs before
     * loadKeyItems and initView, so mDatas and nfcButton are still null and updateNfcButton
     * changes nothing visible; the page callback applies the card status later. From onNewIntent
     * the views exist and the button updates at once. An exception while reading extras is logged,
     * the remaining steps are skipped, and the fields set so far are kept.
     */
    private void handleIntent(Intent intent,int deeplinkType) {
        try {
            this.aid = intent.getStringExtra("aid");
            cardStatus = intent.getStringExtra("cardStatus");
            isDeeplink = intent.getBooleanExtra("extra.from.deeplink", false);
            isSpringFestivalEvent = SpringFestivalUtils.isSpringFestivalEvent();
            isTempSpringFestivalEvent = isSpringFestivalEvent;
            this.deeplinkType = deeplinkType;
            AppLogger.d(TAG, "mAid: " + aid + " mCardStatus: " + cardStatus
                    + " mIsDeeplink: " + isDeeplink
                    + " mIsSpringFestivalEvent: " + isSpringFestivalEvent
                    + " mIsTempSpringFestivalEvent: " + isTempSpringFestivalEvent
                    + " mDeeplinkType: " + this.deeplinkType);
            // Passing "10" as the no-record status means only a card status of "10" shows the
            // button. An empty status leaves the button and items as they were.
            if (!TextUtils.isEmpty(cardStatus)) {
                updateNfcButton(cardStatus, "10");
            }
            // handleDeeplink reads isDeeplink and deeplinkType, which are set just above, so it
            // has to run last.
            handleDeeplink();
        }catch (Exception e){
            AppLogger.e(TAG,"getDeepLinkMaxCard: Exception = "+e.getMessage());
        }
    }

    /**
     * Sets up the privacy tip row, which starts hidden until updateInfoLayout decides.
     * GuidanceUtils.dealProtocolUi writes the plain and link parts into cardInfoText. Tapping the
     * link opens a web page and reports a tip click for the card in view.
     */
    private void initPrivacyAgreement() {
        infoLayout.setVisibility(View.GONE);
        String privacyA = getString(StringRes.mifare_info_tips);
        String privacyB = getString(StringRes.mifare_info_tips_link);
        // The joined text is the description given to both the link report and the icon listener.
        // Reports trim it, or send an empty string when it is empty.
        String totalMiddlePrivacyDes = privacyA+privacyB;
        GuidanceUtils.dealProtocolUi(this, privacyA, privacyB,
                cardInfoText, ColorRes.color_5f4aec, new GuidanceUtils.OnClickCallback() {
                    @Override
                    public void onClick() {
                        GuidanceUtils.openUrl(MifareInstallListActivity.this, "https://promo.example/finance/wk23071119080b88");

                        // The link can be tapped before the first delivery, while cardInfoList is
                        // null. The page is opened first, and the report is skipped unless the
                        // current pager item lies inside the list.
                        if (cardInfoList != null && cardInfoList.size() > 0) {
                            if (cardPager != null && cardPager.getCurrentItem() >= 0 && cardPager.getCurrentItem() < cardInfoList.size()) {
                                MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                                // The encrypted flag is reported twice: once normalised to "1" or
                                // "0" and once as the raw field value.
                                CardReporter.reportTipsClick(!TextUtils.isEmpty(totalMiddlePrivacyDes)? totalMiddlePrivacyDes.trim():"", mifareCardInfo.getCardId(), privacyB, "1".equals(mifareCardInfo.isEncrypted)? "1" : "0", mifareCardInfo.cardSource, mifareCardInfo.isEncrypted);
                            }
                        }
                    }
                });
        infoIcon.setOnClickListener(new InstallClickListener(this, totalMiddlePrivacyDes));
    }

    /**
     * Sets up the encrypted optimize reminder row, hidden until showEncryptedReminder runs.
     * Tapping its link opens the optimize screen for the card in view, passing only the aid, then
     * reports the tip click. With no card in view, the tap does nothing.
     */
    private void initOptimizeAgreement() {
        encryptedOptimizeLayout.setVisibility(View.GONE);
        String privacyA = getString(StringRes.mifare_optimize_tips);
        String privacyB = getString(StringRes.mifare_optimize_tips_link);
        String totalMiddlePrivacyDes = privacyA+privacyB;
        GuidanceUtils.dealProtocolUi(this, privacyA, privacyB,
                hintText, ColorRes.color_5f4aec, new GuidanceUtils.OnClickCallback() {
                    @Override
                    public void onClick() {
                        if (cardInfoList != null && cardInfoList.size() > 0) {
                            if (cardPager != null && cardPager.getCurrentItem() >= 0 && cardPager.getCurrentItem() < cardInfoList.size()) {
                                MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                                if (mifareCardInfo == null) {
                                    AppLogger.d(TAG, "GuidanceUtils.dealProtocolUi-> mifareCardInfo is null");
                                    return;
                                }
                                Intent optimizeIntent = new Intent(MifareInstallListActivity.this, SuperMifareOptimizeActivity.class);
                                optimizeIntent.putExtra("aid", mifareCardInfo.aid);
                                startActivity(optimizeIntent);
                                //埋点上报
                                CardReporter.reportTipsClick(!TextUtils.isEmpty(totalMiddlePrivacyDes)? totalMiddlePrivacyDes.trim():"", mifareCardInfo.getCardId(), privacyB, "1".equals(mifareCardInfo.isEncrypted)? "1" : "0", mifareCardInfo.cardSource, mifareCardInfo.isEncrypted);
                            }
                        }
                    }
                });
        optimizeIcon.setOnClickListener(new AltInstallClickListener(this, totalMiddlePrivacyDes));
    }

    /**
     * Finds the views and wires the grid. initPrivacyAgreement and initOptimizeAgreement need the
     * views found just before them, and the KeyItemAdapter is built from mDatas, so loadKeyItems
     * has to run before this method, as onCreate does.
     */
    private void initView() {
        initToolbar();
        cardPager = findViewById(IdRes.mifare_view_pager);
        nestedScrollLayout = findViewById(IdRes.nested_scroll_layout);
        pageIndicator = findViewById(IdRes.page_indicator);
        nfcButton = findViewById(IdRes.nfcButton);
        headerText = findViewById(IdRes.tv_header);
        emptyLayout = findViewById(IdRes.empty_layout);
        titleText = findViewById(IdRes.info_text);
        bannerStub = findViewById(IdRes.banner_layout);

        infoLayout = findViewById(IdRes.linear_layout);
        cardInfoText = findViewById(IdRes.card_info_text);
        infoIcon = findViewById(IdRes.info_icon);
        // Makes accessibility services announce the info icon as a clickable button rather than as
        // an image.
        infoIcon.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setClickable(true);
            }
        });
        initPrivacyAgreement();

        encryptedOptimizeLayout = findViewById(IdRes.encrypted_optimize_layout);
        hintText = findViewById(IdRes.hint_text);
        optimizeIcon = findViewById(IdRes.optimize_icon);
        initOptimizeAgreement();

        recyclerView = findViewById(IdRes.recycler_view);
        TalkbackUtils.setupTalkback(recyclerView);
        TalkbackUtils.hideCollectionInfo(recyclerView);

        // Four columns, laid out vertically. No span size lookup is set, so each item takes one
        // cell and eight items fill two rows.
        GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        spaceDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(spaceDecoration);
        mAdapter = new KeyItemAdapter(this, mDatas, this, false, 101);
        // Stable ids are requested and the item animator is removed. The enable helpers refresh
        // with notifyDataSetChanged, and with no animator those refreshes redraw without change
        // animations.
        mAdapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
        int padding = DimenRes.key_item_vertical_padding;
        // The same dimension supplies both the top and the bottom padding; left and right stay 0.
        mAdapter.setItemPadding(new Rect(0, getResources().getDimensionPixelSize(padding), 0, getResources().getDimensionPixelSize(padding)));

        // Recomputes item spacing for the current width. onConfigurationChanged calls it again on
        // foldable devices and in multi-window mode.
        updateItemDecoration();
        initListener();
    }

    /**
     * The NFC button is shown only when the card status is "10". It opens the white card entrance
     * for the card in view with the record entrance flag set, then reports the click.
     */
    private void initListener() {
        AppLogger.d(TAG, "initListener-->");

        nfcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(TAG)) {
                    return;
                }
                AppLogger.d(TAG, "点击去录入");
                if (cardInfoList != null && cardInfoList.size() > 0) {
                    // Only the upper bound needs checking here, since ViewPager2 positions start
                    // at 0.
                    if (cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                        MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                        Intent intent = new Intent(MifareInstallListActivity.this, WhiteCardEntranceActivity.class);
                        intent.putExtra("extra.show.white_card.record.entrance", true);
                        intent.putExtra("aid", mifareCardInfo.aid);
                        startActivity(intent);
                        //埋点上报
                        CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "3", mifareCardInfo.aid);
                    }
                }
            }
        });
    }

    /**
     * Creates the three view models and starts loading. The observers registered by
     * observeViewModels use cardListViewModel through getSceneBannerDealer().bind, although it is
     * assigned further down. This works because LiveData delivers to an activity observer only
     * once the activity is started, after onCreate returns. The banner cache is loaded before the
     * network request, so cached banners can appear first.
     */
    private void initViewModels() {
        queryInfoViewModel = ViewModelProviders.of(this).get(QueryMifareInfoViewModel.class);
        bannerViewModel = ViewModelProviders.of(this).get(BaseBannerViewModel.class);
        observeViewModels();
        // aid and cardStatus come from handleIntent, which onCreate calls first.
        queryInfoViewModel.queryMifareCardList(aid, cardStatus);
        bannerViewModel.loadCache();
        bannerViewModel.requestBanner(1, "door", "newdoor", "newDoorSpecialAreaTitle");
        cardListViewModel = ViewModelProviders.of(this).get(MifareCardListViewModel.class);
        // The double power key dialog depends on this observer. onResume starts the check later
        // through refreshHandler.
        observeDoublePowerKey(cardListViewModel);
        cardListViewModel.init();
    }

    /**
     * Configures the toolbar. Back reports the click for the card in view and finishes the screen,
     * and the one added menu item opens the add-card flow.
     */
    private void initToolbar() {
        WalletToolBar walletToolBar = (WalletToolBar) findViewById(IdRes.nfc_toolbar);
        walletToolBar.setTitle(getResources().getString(StringRes.mifare_card_detail_title));
        walletToolBar.setNavigationIcon(3859);
        setupToolBar(walletToolBar, true);
        walletToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportBack();
                finish();
            }
        });
        // The listener compares the position returned here with getItemId, so a click is handled
        // only when the two match.
        int menuPosition = walletToolBar.addMenuItem(3874);
        walletToolBar.setMenuItemContentDescription(menuPosition, getString(StringRes.add_mifare_card));
        walletToolBar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returns true even when throttled, so a fast repeat click is consumed rather than
                // passed on.
                if(ClickUtils.isFastClick(TAG)){
                    return true;
                }
                if (menuItem != null && menuItem.getItemId() == menuPosition){
                    openMifareCard();
                    // kpi埋点
                    CardReporter.reportButtonClick("","12","");
                }
                return true;
            }
        });
    }

    /**
     * Ties the pager to the nested scroll layout. ViewPager2 keeps its pages in an internal
     * RecyclerView at child 0; a snap helper is attached to it and handed to the layout.
     * SnapHelper.attachToRecyclerView throws IllegalStateException when the RecyclerView already
     * has a fling listener; the exception is logged and the helper is still handed over.
     */
    private void initViewPagerAnim() {
        nestedScrollLayout.setNestedListener(this);
        nestedScrollLayout.setIsViewPager(true);
        View childAt = cardPager.getChildAt(0);
        if(childAt instanceof VRecyclerView){
            VivoPagerSnapHelper vivoPagerSnapHelper = new VivoPagerSnapHelper();
            try {
                vivoPagerSnapHelper.attachToRecyclerView((VRecyclerView) childAt);
            }catch (Exception e){
                AppLogger.e(TAG,"initViewPager2Anim: Exception = "+e.getMessage());
            }
            nestedScrollLayout.setVivoPagerSnapHelper(vivoPagerSnapHelper);
        }
    }


    /**
     * 重置IconItem
     */
    private void loadKeyItems() {
        // Builds mDatas for the card matching aid. With an empty aid, no list yet, or no match,
        // the builder gets a null card plus the whole list; on the call from onCreate,
        // cardInfoList is null, so both are null. The result replaces mDatas but is not pushed to
        // mAdapter here: initView builds the adapter from it, and later calls rely on
        // updateKeyItemData.
        MifareCardInfo tempMifareCardInfo = null;
        if (cardInfoList != null && !TextUtils.isEmpty(aid)) {
            for (MifareCardInfo mifareCardInfo:cardInfoList) {
                if(mifareCardInfo.aid.equals(aid)){
                    tempMifareCardInfo = mifareCardInfo;
                    break;
                }
            }
        }
        mDatas = MifareDetailIconManager.Companion.buildKeyItems(tempMifareCardInfo, cardInfoList,this);
    }


    /**
     * 门禁查询列表
     */
    private void observeViewModels() {
        // Card list observer. It stores the list, rebuilds the pager and indicator, binds the
        // scene banner dealer, then selects the page for aid. Each delivery replaces the adapter,
        // so the earlier pager position survives only through index.
        queryInfoViewModel.getMifareCardListData().observe(this, new Observer<List<MifareCardInfo>>() {
            @Override
            public void onChanged(@Nullable List<MifareCardInfo> mifareCardInfoList) {
                try {
                    MifareInstallListActivity.this.cardInfoList = mifareCardInfoList;
                    // A null or empty list closes the screen, for example when a re-query after
                    // deleting the only card returns nothing.
                    if (MifareInstallListActivity.this.cardInfoList == null || MifareInstallListActivity.this.cardInfoList.isEmpty()){
                        finish();
                        return;
                    }
                    AppLogger.d(TAG, "门禁卡列表 : " + new Gson().toJson(MifareInstallListActivity.this.cardInfoList));
                    // The reminder is created at the end of onCreate, before any LiveData delivery
                    // can arrive, so it is non-null here.
                    mMifareEncryptedOptimizeReminder.setMifareCardList(cardInfoList);
                    PagerUtils.adaptPager(MifareInstallListActivity.this, cardPager);
                    // Keeps at most three pages off screen: one card gives a limit of 1, and five
                    // cards give 3. The list is non-empty here, so the value is at least 1, as
                    // ViewPager2 requires.
                    cardPager.setOffscreenPageLimit(Math.min(cardInfoList.size(), 3));
                    cardAdapter = new MifareCardListCardBagCommonAdapter(MifareInstallListActivity.this, cardInfoList);
                    // Location tips already loaded by the view model are handed over before the
                    // adapter is attached to the pager.
                    cardAdapter.setLocationTips(queryInfoViewModel.getLocationTipsList());
                    cardPager.setAdapter(cardAdapter);
                    pageIndicator.setCount(cardInfoList.size());
                    // The indicator is shown only for two or more cards; INVISIBLE keeps its space
                    // in the layout.
                    pageIndicator.setVisibility(cardInfoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                    // Registered once: each list delivery would otherwise add it again.
                    cardPager.unregisterOnPageChangeCallback(pageChangeCallback);
                    cardPager.registerOnPageChangeCallback(pageChangeCallback);
                    getSceneBannerDealer().bind(cardListViewModel, MifareInstallListActivity.this, cardInfoList);
                    if (!TextUtils.isEmpty(aid)) {
                        // The loop does not break, so if two cards shared the aid, the later one
                        // would win. If no card matches, index keeps its previous value, and
                        // ViewPager2 clamps an out-of-range item to the last page.
                        for (int i = 0; i < cardInfoList.size(); i++) {
                            if (cardInfoList.get(i).aid.equals(aid)) {
                                MifareInstallListActivity.this.index = i;
                            }
                        }
                    } else {
                        AppLogger.d(TAG, "门禁卡aid为空跳转");
                    }
                    AppLogger.d(TAG, "门禁卡aid下标 : " + index);
                    // Position 0 calls the callback by hand. Setting a new adapter resets
                    // ViewPager2's current item to 0, and setCurrentItem returns early when the
                    // item is unchanged, so onPageSelected would not fire. Other positions go
                    // through setCurrentItem without animation, which does fire the callback.
                    if (index == 0) {
                        if (pageChangeCallback != null) {
                            pageChangeCallback.onPageSelected(index);
                        }
                    } else {
                        if (cardPager != null) {
                            cardPager.setCurrentItem(index, false);
                        }
                    }
                } catch (Exception e) {
                    // An exception while rebuilding is logged, and the remaining steps of this
                    // delivery are skipped.
                    AppLogger.d(TAG, "cardlist json error  " + e.getMessage());
                }
            }
        });
        // Location tips are observed only where DeviceUtils.isSupportLocationTips is true;
        // onResume gates its refresh the same way.
        if (DeviceUtils.isSupportLocationTips()) {
            queryInfoViewModel.getShowLocationTipsList().observe(this, new Observer<List<String>>() {
                @Override
                public void onChanged(List<String> locationTipsList) {
                    AppLogger.d(TAG, "getShowLocationTipsList: size = " + locationTipsList.size());
                    showLocationTips(locationTipsList);
                }
            });
        }
        // Cached and fresh banner data both go to infoData. A failed request only hides the banner
        // layout and leaves infoData as the cache set it, so the next refreshBanner call from a
        // page change shows the cached banners again.
        bannerViewModel.getCacheBannerData().observe(this, new Observer<CommonCardBannerList>() {
            @Override
            public void onChanged(@Nullable CommonCardBannerList data) {
                infoData = data;
                refreshBanner();
            }
        });
        bannerViewModel.getBannerResult().observe(this, new Observer<ReturnMsg<CommonCardBannerList>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<CommonCardBannerList> data) {
                // A code of "0" counts as success and replaces the cached data.
                if (data != null && "0".equals(data.code)) {
                    AppLogger.i(TAG, "get discount life fail : code is  0 ");
                    infoData = data.data;
                    refreshBanner();
                } else {
                    AppLogger.i(TAG, "get discount life fail : code is not 0 ");
                    if (bannerLayout != null) {
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Hands new tips to the adapter and rebinds it. Setting the adapter again resets ViewPager2 to
     * page 0, so index is restored the same way as after a list delivery. onClickAddLocationTips
     * calls this with null.
     */
    private void showLocationTips(List<String> locationTipsList) {
        if(cardAdapter!=null){
            cardAdapter.setLocationTips(locationTipsList);
            if (cardInfoList != null && !cardInfoList.isEmpty()) {
                PagerUtils.adaptPager(this, cardPager);
                cardPager.setAdapter(cardAdapter);
                AppLogger.d(TAG, "门禁卡aid下标（1） : " + index);
                if (index == 0) {
                    if (pageChangeCallback != null) {
                        pageChangeCallback.onPageSelected(index);
                    }
                } else {
                    if (cardPager != null) {
                        cardPager.setCurrentItem(index,false);
                    }
                }
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    private void observeDoublePowerKey(MifareCardListViewModel mifareCardListViewModel) {
        // Shows the power key dialog when the view model emits true. refreshHandler starts the
        // check itself after each resume.
        mifareCardListViewModel.getShowDoublePowerKeyDialogObservableData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isNeedShowDoublePowerKeyDialog) {
                AppLogger.d(TAG, "getShowDoublePowerKeyDialogObservableData:[" + isNeedShowDoublePowerKeyDialog + "]");
                if (isNeedShowDoublePowerKeyDialog) {
                    showPowerKeyDialog();
                }
            }
        });
    }

    private void updateNfcButton(String strCardStatus, String cardNoRecordStatus) {
        AppLogger.d(TAG, "cardStatus:  " + strCardStatus + "  cardNoRecordStatus: " + cardNoRecordStatus);
        // With a matching status, the type 1 item is disabled before the button check, so the
        // items still change while nfcButton does not exist yet. Example: status "10" against "10"
        // disables type 1 and shows the button; status "6" hides the button and leaves the items
        // unchanged.
        if (!TextUtils.isEmpty(strCardStatus) && cardNoRecordStatus.equals(strCardStatus)) {
            setKeyItemEnabled(1, false);
        }
        if(nfcButton == null){
            return;
        }
        if(!TextUtils.isEmpty(strCardStatus) && cardNoRecordStatus.equals(strCardStatus)){
            nfcButton.setVisibility(View.VISIBLE);
        } else {
            nfcButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置指定功能项的点击效果
     */
    private void setKeyItemEnabled(int type, boolean isEnabled) {
        // Changes only the first item of the given type and then stops; the adapter is refreshed
        // only when such an item exists. mDatas is changed in place, so a later setAllKeyItems
        // call or rebuild overrides it.
        if (mDatas != null && mDatas.size() > 0) {
            for (KeyItem item : mDatas) {
                if (item != null && item.getType() == type) {
                    item.setEnabled(isEnabled);
                    if(mAdapter != null){
                        mAdapter.setData(mDatas);
                        mAdapter.setSpringFestivalEvent(isTempSpringFestivalEvent);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 设置所有的功能项的点击效果
     *
     * @param isEnabled 是否可点击效果
     */
    private void setAllKeyItems(boolean isEnabled) {
        // Sets every non-null item to the same state and refreshes the adapter once, after the
        // loop.
        if (mDatas != null && mDatas.size() > 0) {
            for (KeyItem item : mDatas) {
                if (item == null) {
                    continue;
                }
                item.setEnabled(isEnabled);
            }
            if(mAdapter != null){
                mAdapter.setData(mDatas);
                mAdapter.setSpringFestivalEvent(isTempSpringFestivalEvent);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 指定类型的功能项可点击，其余功能项设置为指定的点击效果
     */
    private void updateKeyItemStates(boolean isEnabled, int enabledType) {
        // Keeps items of enabledType enabled and gives every other item isEnabled.
        // updateCardStatusView_Scene calls it with false and 5 for shift state "-12", so only
        // items of type 5 stay enabled.
        if (mDatas != null && !mDatas.isEmpty()) {
            for (KeyItem item : mDatas) {
                if (item == null) {
                    continue;
                }
                if (item.getType() == enabledType) {
                    item.setEnabled(true);
                    continue;
                }
                item.setEnabled(isEnabled);
            }
            if(mAdapter != null){
                mAdapter.setData(mDatas);
                mAdapter.setSpringFestivalEvent(isTempSpringFestivalEvent);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 重置卡片状态之前的功能项
     */
    private void resetKeyItemStates() {
        // Restores the default state: every item enabled except type 1. updateCardStatusView_Scene
        // uses it for card status "12".
        if (mDatas != null && mDatas.size() > 0) {
            for (KeyItem item : mDatas) {
                if (item == null) {
                    continue;
                }
                boolean isDisable = item.getType() == 1;
                item.setEnabled(!isDisable);
            }
            if(mAdapter != null){
                mAdapter.setData(mDatas);
                mAdapter.setSpringFestivalEvent(isTempSpringFestivalEvent);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the encrypted solution screen, then reports the click with the aid of the card in
     * view. The screen receives no card data.
     */
    private final View.OnClickListener solveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(ClickUtils.isFastClick(TAG)){
                return;
            }
            AppLogger.d(TAG, "点击查看解决方案");
            if (cardInfoList != null && cardInfoList.size() > 0) {
                if (cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                    Intent intent = new Intent(MifareInstallListActivity.this, MifareEncryptedSolutionActivity.class);
                    startActivity(intent);
                    //埋点上报
                    CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "8", mifareCardInfo.aid);
                }
            }
        }
    };

    /**
     * Picks the release or the test description page with BuildEnvironment.isRelease and opens it
     * in the shared web screen through ARouter.
     */
    private final View.OnClickListener docClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String linkUrl = "";
            if (BuildEnvironment.isRelease()) {
                //正式环境
                linkUrl = "https://wallet.example/finance-common/doorCardDesc.html";
            } else {
                //测试环境
                linkUrl = "https://wallet-test.example/finance-common/doorCardDesc.html";
            }
            if (TextUtils.isEmpty(linkUrl)) {
                return;
            }
            ARouter.getInstance()
                    .build("/common/base_web_activity")
                    .withString("web_url", linkUrl)
                    .navigation();
        }
    };

    /**
     * Recomputes the grid spacing for recyclerView; it does nothing before initView creates the
     * decoration.
     */
    private void updateItemDecoration() {
        if (spaceDecoration != null) {
            spaceDecoration.updateSpace(this, recyclerView);
        }
    }

    /**
     * 更新item实体
     */
    private void updateKeyItemData(MifareCardInfo mifareCardInfo) {
        // Rebuilds the items only when the card in view differs from lastAid, then reports
        // exposure of every item and records the aid. Example: two deliveries that both land on
        // card A rebuild once, while the enable helpers still run both times, so state changes
        // still show. After onPause clears lastAid, the next selection rebuilds even for the same
        // card.
        if (!TextUtils.equals(lastAid, mifareCardInfo.aid)) {
            mDatas  = MifareDetailIconManager.Companion.buildKeyItems(mifareCardInfo, cardInfoList,this);
            reportKeyItems(mDatas);
            AppLogger.d(TAG, "updateKeyItemData 2 ");
            mAdapter.setData(mDatas);
            mAdapter.setSpringFestivalEvent(isTempSpringFestivalEvent);
            mAdapter.notifyDataSetChanged();
            lastAid = mifareCardInfo.aid;
        }
    }

    private void updateCardStatusView(MifareCardInfo mifareCardInfo) {
        // Type 1 is disabled for status "10" and for cards that MifareService.isCardDisabled
        // flags, and nothing here enables it again. updateCardStatusView_Scene calls this after
        // its own branch, so this result decides type 1.
        if (!TextUtils.isEmpty(mifareCardInfo.cardStatus) && "10".equals(mifareCardInfo.cardStatus)) {
            setKeyItemEnabled(1, false);
        } else if (MifareService.isCardDisabled(mifareCardInfo)) {
            setKeyItemEnabled(1, false);
        }

        // 门禁卡状态提示
        if(nfcButton != null){
            // The NFC button appears only for status "10", matching the check in updateNfcButton.
            if (!TextUtils.isEmpty(mifareCardInfo.cardStatus) && "10".equals(mifareCardInfo.cardStatus)) {
                nfcButton.setVisibility(View.VISIBLE);
            } else {
                nfcButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs on each page selection, and by hand for page 0 after a delivery. The page view is
     * reported with aid before aid is reassigned below; then index, aid, item states, reminders
     * and banner follow the new page.
     */
    ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if(cardInfoList == null || cardInfoList.isEmpty() || cardPager == null){
                return;
            }
            reportCardPageShow(aid);
            MifareInstallListActivity.this.index = position;
            cardPager.setCurrentItem(index, true);
            AppLogger.d(TAG, "门禁卡展开详情下标 : " + cardPager.getCurrentItem() + " mAidCurrent: " + index);
            MifareCardInfo mMifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
            // Keeping aid in step with the page makes later re-queries from onResume,
            // configuration changes and events land on this card.
            aid = mMifareCardInfo.aid;
            updateCardStatusView_Scene(cardInfoList, cardPager.getCurrentItem());
            refreshBanner();
        }
    };

    /**
     * Applies the card's state to the grid, and the first matching branch wins. Shift state "-10"
     * or "-11" greys all items; "-12" leaves only type 5. noticeStatus "2", cardStatus "4",
     * another account's openid, or status "9" grey all items; "12" resets to the defaults;
     * anything else enables all. updateCardStatusView may then disable type 1. Example: the
     * owner's card with status "10" reaches the last branch, so all items enable, then type 1 is
     * disabled and the NFC button is shown.
     */
    private void updateCardStatusView_Scene(List<MifareCardInfo> mifareCardInfoList, int currentItem) {
        if (mifareCardInfoList != null && mifareCardInfoList.size() > 0 && currentItem >= 0 && currentItem < mifareCardInfoList.size() && mifareCardInfoList.get(currentItem) != null) {
            MifareCardInfo mifareCardInfo = mifareCardInfoList.get(currentItem);
            handleCardInfo(mifareCardInfo);
            updateKeyItemData(mifareCardInfo);
            // The shift state is looked up in the SilentShiftReceiver singleton with module 101
            // and the card's aid, and its values are checked before any card field.
            String doorMode = SilentShiftReceiver.getInstance().getShiftCardState(101, mifareCardInfoList.get(currentItem).aid);
            AppLogger.d(TAG, "shiftCardState: " + doorMode);
            if ("-10".equals(doorMode) || "-11".equals(doorMode)) {
                setAllKeyItems(false);
            } else if ("-12".equals(doorMode)) {
                updateKeyItemStates(false, 5);
            } else if ("2".equals(mifareCardInfoList.get(currentItem).noticeStatus)) {
                setAllKeyItems(false);
            } else if ("4".equals(mifareCardInfoList.get(currentItem).cardStatus)) {
                setAllKeyItems(false);
            } else if (!Objects.equals(AccountUtils.getOpenId(), mifareCardInfoList.get(currentItem).openid)) {
                //如果是非机主就全部灰显
                setAllKeyItems(false);
            } else if ("9".equals(mifareCardInfoList.get(currentItem).cardStatus)) {
                setAllKeyItems(false);
            } else if ("12".equals(mifareCardInfoList.get(currentItem).cardStatus)) {
                resetKeyItemStates();
            } else if ("6".equals(mifareCardInfoList.get(currentItem).cardStatus)) {
                setAllKeyItems(true);
            } else if ("7".equals(mifareCardInfoList.get(currentItem).cardStatus)) {
                setAllKeyItems(true);
            } else if ("8".equals(mifareCardInfoList.get(currentItem).cardStatus)) {
                setAllKeyItems(true);
            } else {
                if (mifareCardInfoList.get(currentItem).getExpireState() == 1) {
                    setAllKeyItems(true);
                } else {
                    setAllKeyItems(true);
                }
            }
            if (recyclerView != null){
                // Resets any vertical offset left on the grid.
                recyclerView.setTranslationY(0);
            }
            // Runs after the branch above, so its type 1 rule overrides the enable-all branches.
            updateCardStatusView(mifareCardInfo);
            updateEncryptedReminder(mifareCardInfo);
        } else {
            AppLogger.d(TAG, "mifareCardInfo (size is 0) or null: ");
        }
    }

    private void handleCardInfo(MifareCardInfo mifareCardInfo) {
    }

    /**
     * Shows banners from the first list entry only. Null infoData, an empty list, or a first entry
     * with no banners hide the layout; otherwise showBanner decides, with the banner type passed
     * as a string.
     */
    private void refreshBanner() {
        if (infoData == null) {
            AppLogger.d(TAG, "get discount life success : data is null ");
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.GONE);
            }
            return;
        }
        List<CardsBannerListRspInfosBean> bannerListRespVos = infoData.bannerListRespVos;
        if (bannerListRespVos != null && bannerListRespVos.size() > 0) {
            if (infoData.bannerListRespVos.get(0) == null
                    || infoData.bannerListRespVos.get(0).bannerRespVos == null
                    || infoData.bannerListRespVos.get(0).bannerRespVos.size() <= 0) {
                AppLogger.d(TAG, "get discount life success : bannerRespVos is null or size is 0 ");
                if (bannerLayout != null){
                    bannerLayout.setVisibility(View.GONE);
                }
                return;
            }
            showBanner(String.valueOf(infoData.bannerType), infoData.bannerListRespVos.get(0).bannerRespVos);
        } else {
            AppLogger.d(TAG, "get discount life success : bannerListRespVos is null or size is 0 ");
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Banners shown in the grid. reportBannerExposure fills it and showBannerLayouts reads it, so
     * showBanner must report before it lays out.
     */
    private final List<CardsBannerRspInfosBean> items = new ArrayList<>();

    /**
     * Copies up to four banners into items and reports each one as shown, with a 1-based position
     * and the aid of the card in view. Example: six banners give four items at positions 1 to 4.
     * While no card is in view the reports are skipped, but items is still filled.
     */
    private void reportBannerExposure(List<CardsBannerRspInfosBean> bannerRespVos) {
        items.clear();
        int size = Math.min(bannerRespVos.size(), 4);
        for (int i=0; i < size; i++) {
            items.add(bannerRespVos.get(i));
            if (cardInfoList != null && !cardInfoList.isEmpty() && cardPager != null
                    && cardPager.getCurrentItem() < cardInfoList.size()) {
                CardReporter.reportBannerShow(bannerRespVos.get(i).taskId, bannerRespVos.get(i).picLink, i + 1, !TextUtils.isEmpty(bannerRespVos.get(i).title) ? bannerRespVos.get(i).title : "", cardInfoList.get(cardPager.getCurrentItem()).aid);
            }
        }
    }

    /**
     * Needs at least two banners; one banner or none hides the layout. The stub is inflated on the
     * first call that has enough banners, and later calls only toggle visibility and rebind.
     */
    private void showBanner(String bannerType, List<CardsBannerRspInfosBean> bannerRespVos) {
        if (bannerRespVos != null && bannerRespVos.size() >= 2) {
            if(bannerLayout == null){
                View inflate = bannerStub.inflate();
                bannerLayout = inflate.findViewById(IdRes.banner_layout_grid);
                bannerTitle = inflate.findViewById(IdRes.banner_title);
                bannerSlotTwo = inflate.findViewById(IdRes.banner_slot_two);
                bannerSlotThree = inflate.findViewById(IdRes.banner_slot_three);
                bannerSlotFour = inflate.findViewById(IdRes.banner_slot_four);
                if (bannerTitle != null){
                    bannerTitle.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            if(bannerLayout != null) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
            AppLogger.i(TAG, "bannerRespVos.size:: " + bannerRespVos.size());
            reportBannerExposure(bannerRespVos);
            showBannerLayouts(bannerType);
        } else {
            if(bannerLayout != null) {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides all three slot containers, then binds the one matching items.size(). showBanner
     * requires two or more banners and reportBannerExposure caps the count at four, so the size
     * here is 2, 3 or 4 and getBannerLayout returns a slot.
     */
    private void showBannerLayouts(String type) {
        if(bannerSlotTwo != null){
            bannerSlotTwo.setVisibility(View.GONE);
        }
        if(bannerSlotThree != null){
            bannerSlotThree.setVisibility(View.GONE);
        }
        if(bannerSlotFour != null){
            bannerSlotFour.setVisibility(View.GONE);
        }
        // A drawable resource id, passed to bindBannerViews as its placeholder argument.
        int slotSize = DrawableRes.banner_placeholder;
        RelativeLayout bannerSlotView = getBannerLayout(items.size());
        VivoPayUtils.bindBannerViews(this, bannerLayout, bannerTitle, type, bannerSlotView, slotSize, items.size(), items, new BannerClickCallback() {
            @Override
            public void onBannerClick(CardsBannerRspInfosBean bean, int pos) {
                // A banner without a link opens nothing but still reports its click below.
                if (!TextUtils.isEmpty(bean.picLink)) {
                    // picLinkType "1" opens the link in the shared web screen. Any other type is
                    // parsed as a URI and started with FLAG_ACTIVITY_NEW_TASK, and a failure such
                    // as no matching activity is caught and logged.
                    if ("1".equals(bean.picLinkType)) {
                        ARouter.getInstance()
                                .build("/common/base_web_activity")
                                .withString("title", "")
                                .withString("web_url", bean.picLink)
                                .navigation(MifareInstallListActivity.this);
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(bean.picLink));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MifareInstallListActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            AppLogger.i(TAG, "setOnClickListener " + e.getMessage());
                        }
                    }
                }
                if (cardInfoList != null && !cardInfoList.isEmpty() && cardPager != null
                        && cardPager.getCurrentItem() < cardInfoList.size()) {
                    // The position is reported 1-based, as in the exposure report.
                    CardReporter.reportBannerClick("card", cardInfoList.get(cardPager.getCurrentItem()).aid, !TextUtils.isEmpty(bean.title) ? bean.title : "", pos + 1, bean.picLink, bean.taskId);
                }
            }
        });
    }

    /**
     * Returns null for any size other than 2, 3 or 4.
     */
    private RelativeLayout getBannerLayout(int size) {
        RelativeLayout view = null;
        switch (size){
            case 2:
                view = bannerSlotTwo;
                break;
            case 3:
                view = bannerSlotThree;
                break;
            case 4:
                view = bannerSlotFour;
                break;
        }
        return view;
    }

    /**
     * Reports the max-card dialog exposure, with the card count as the pop type.
     */
    private static void reportPopShow(int cardCount) {
        Map<String, String> map = new HashMap<>();
        map.put("mk_pop_type", Integer.toString(cardCount));
        StatisticsUtils.reportEvent("249|001|02|033", map, 1);
    }

    /**
     * The builder is kept in the dialog field so the button listener can dismiss it. Pressing the
     * button reports a click of type "1", and the exposure is reported after show.
     */
    public void showMaxCardDialog(final int cardCount) {
        dialog = new CarKeyDialogBuilder(MifareInstallListActivity.this);
        dialog.setMessage(StringResUtil.getString(StringRes.mifare_max_card_tips));
        dialog.setPositiveButton(StringResUtil.getString(StringRes.i_know), new CarKeyDialogBuilder.OnButtonClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLogger.d(TAG, "ok set max mifare card");
                MifareInstallListActivity.this.dialog.dismiss();
                reportPopClick(cardCount, "1");
            }
        });
        dialog.build().show();
        reportPopShow(cardCount);
    }

    /**
     * Created lazily by getSceneBannerDealer. Code that only hides it checks for null instead, so
     * no dealer is built just to be hidden.
     */
    private MifareSceneBannerDealer sceneBannerDealer;

    /**
     * Lazy accessor. The click listener opens a popup anchored on the tapped view over the grid
     * and forwards the chosen type, together with the dealer's current tips text, to
     * onEncryptedReminderClick. The listener reads the field only when clicked, and by then the
     * field is set.
     */
    private MifareSceneBannerDealer getSceneBannerDealer() {
        if (sceneBannerDealer == null) {
            sceneBannerDealer = new MifareSceneBannerDealer(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SceneBannerUtils.showPopup(view, recyclerView, 3, new SceneBannerUtils.OnTypeClickListener() {
                        @Override
                        public void onTypeClick(int type) {
                            onEncryptedReminderClick(type, sceneBannerDealer.getTipsText());
                        }
                    });
                }
            });
        }
        return sceneBannerDealer;
    }

    @Override
    public void openMifareCardFromScene() {
        // Re-applies the state of the card in view; updateCardStatusView_Scene checks the list and
        // the position, so a null list is ignored.
        if (cardPager != null) {
            updateCardStatusView_Scene(cardInfoList, cardPager.getCurrentItem());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideBannerTips(HideBannerEvent event) {
        // Forwards hide requests to the dealer by aid; onEncryptedReminderClick posts this event
        // for type 3. Before the dealer exists there is nothing to hide.
        if (event == null) {
            AppLogger.e(TAG, "hideBannerTips event is null");
            return;
        }
        if (sceneBannerDealer != null) {
            sceneBannerDealer.hideTips(event.getAid(), event.isHide());
        }
    }


    /**
     * 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MifareListEvent mifareListEvent) {
        // Re-queries the list for list events; the observer then picks the landing page from the
        // aid field, not from the empty query arguments. Type 1 re-queries only when the event is
        // not from the first page. Types 2, 4 and 7 first set aid to the event's aid. Type 3
        // finishes the screen unless it comes from the first page, in which case it sets aid. Type
        // 6 keeps the current aid. Other types do nothing.
        if (mifareListEvent == null) {
            return;
        }
        if (mifareListEvent.eventType == 1) {
            //请求已安装卡列表（门禁卡详情）
            if (mifareListEvent.firstPage) {
                //忽略首页的刷新（因为会同步重复两次）
                AppLogger.d(TAG, "忽略首页的刷新（因为会同步重复两次）,首页的获取只为库表查询，无需去刷新");
            } else {
                AppLogger.d(TAG, "来自服务器请求了已安装卡列表（门禁卡详情）");
                if (queryInfoViewModel != null) {
                    queryInfoViewModel.queryMifareCardList("", "");
                }
            }
        } else if (mifareListEvent.eventType == 2) {
            AppLogger.d(TAG, "来自库表请求开或删卡或亲邻权限变更了已安装卡列表（门禁卡详情）" + mifareListEvent.bizType);
            aid = mifareListEvent.aid;
            if (queryInfoViewModel != null) {
                queryInfoViewModel.queryMifareCardList("", "");
            }
        } else if (mifareListEvent.eventType == 3) {
            //请求编辑更新已安装卡列表（门禁卡详情）
            AppLogger.d(TAG, "来自库表请求编辑了已安装卡列表（门禁卡详情）");
            if (!mifareListEvent.firstPage) {
                finish();
                return;
            } else {
                aid = mifareListEvent.aid;
            }
            if (queryInfoViewModel != null) {
                queryInfoViewModel.queryMifareCardList("", "");
            }
        } else if (mifareListEvent.eventType == 4) {
            //录入空白卡成功回调
            AppLogger.d(TAG, "来自库表请求录入空白卡成功（门禁卡详情）");
            aid = mifareListEvent.aid;
            if (queryInfoViewModel != null) {
                queryInfoViewModel.queryMifareCardList("", "");
            }
        } else if (mifareListEvent.eventType == 7) {
            AppLogger.d(TAG, "来自库表请求超级门禁卡实名成功（门禁卡详情）");
            aid = mifareListEvent.aid;
            if (queryInfoViewModel != null) {
                queryInfoViewModel.queryMifareCardList("", "");
            }
        } else if (mifareListEvent.eventType == 6) {
            AppLogger.d(TAG, "来自卡片跟随账号迁移完成（门禁卡详情）");
            if (queryInfoViewModel != null) {
                queryInfoViewModel.queryMifareCardList("", "");
            }
        } else {
            AppLogger.d(TAG, "来自服务请求已安装卡列表（门禁卡详情）--考虑请求的频次，其他事件(包含过期卡面)无需去刷新");
        }
    }

    private void updateEncryptedReminder(MifareCardInfo mifareCardInfo) {
        // Three-way choice for the row area. A showing reminder hides the info row and the scene
        // banner. Otherwise the reminder row is hidden, the info row is updated, and the scene
        // banner is shown only when the info row stayed hidden, so this method leaves at most one
        // of the three visible.
        if (mMifareEncryptedOptimizeReminder.isReminderShowing(mifareCardInfo.aid)) {
            infoLayout.setVisibility(View.GONE);
            if (sceneBannerDealer != null) {
                sceneBannerDealer.hide();
            }
        } else {
            encryptedOptimizeLayout.setVisibility(View.GONE);
            updateInfoLayout(mifareCardInfo);
            if (infoLayout.getVisibility() == View.VISIBLE) {
                if (sceneBannerDealer != null) {
                    sceneBannerDealer.hide();
                }
            } else {
                getSceneBannerDealer().show(mifareCardInfo);
            }
        }
    }

    /**
     * Handles a scene popup choice for the card in view. Type 2 passes the aid to the reminder,
     * type 1 starts installation with 5 as the second argument, and type 3 posts a HideBannerEvent
     * that hideBannerTips receives. Once a card is in view, every type, known or not, is reported
     * as a tip click.
     */
    final void onEncryptedReminderClick(int type, String des) {
        if (cardInfoList != null && cardInfoList.size() > 0) {
            if (cardPager != null && cardPager.getCurrentItem() >= 0 && cardPager.getCurrentItem() < cardInfoList.size()) {
                MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                if (mifareCardInfo == null) {
                    AppLogger.d(TAG, "initEncryptedOptimizeReminder->onClick: mifareCardInfo is null");
                    return;
                }
                if (type == 2) {
                    mMifareEncryptedOptimizeReminder.handleReminderClick(mifareCardInfo.aid);
                } else if (type == 1) {
                    MifareCardHelper.getInstance().startInstall(mifareCardInfo, 5);
                } else if (type == 3) {
                    EventBus.getDefault().post(new HideBannerEvent(mifareCardInfo.getAid(),true));
                }
                CardReporter.reportTipsClick(!TextUtils.isEmpty(des)? des.trim():"", mifareCardInfo.getCardId(), getString(StringRes.encrypted_reminder_click), "1".equals(mifareCardInfo.isEncrypted)? "1" : "0", mifareCardInfo.cardSource, mifareCardInfo.isEncrypted);
            }
        }
    }

    /**
     * Shows the reminder row only for the card in view and only while it is not yet visible, so
     * the exposure is reported once per showing. A reminder for another aid is ignored.
     */
    private void showEncryptedReminder(String reminderAid) {
        if (TextUtils.isEmpty(reminderAid)) {
            //外部传入的aid为null或者空
            AppLogger.d(TAG, "showEncryptedOptimizeReminder: aid is null or empty");
            return;
        }
        if (cardInfoList != null && cardInfoList.size() > 0) {
            if (cardPager != null && cardPager.getCurrentItem() >= 0 && cardPager.getCurrentItem() < cardInfoList.size()) {
                MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                if (mifareCardInfo == null) {
                    AppLogger.d(TAG, "showEncryptedOptimizeReminder: mifareCardInfo is null");
                    return;
                }
                if (reminderAid.equals(mifareCardInfo.aid) && encryptedOptimizeLayout.getVisibility() != View.VISIBLE) {
                    infoLayout.setVisibility(View.GONE);
                    encryptedOptimizeLayout.setVisibility(View.VISIBLE);
                    String desc = !TextUtils.isEmpty(hintText.getText())? hintText.getText().toString() : "";
                    CardReporter.reportTipsExposure(!TextUtils.isEmpty(desc)? desc.trim():"", mifareCardInfo.getCardId(), "1".equals(mifareCardInfo.isEncrypted)? "1" : "0", mifareCardInfo.cardSource, mifareCardInfo.isEncrypted);
                } else {
                    AppLogger.d(TAG, "showEncryptedOptimizeReminder: aid isn't equal");
                }
            }
        }
    }

    /**
     * Hides the reminder row for the card in view and lets updateInfoLayout decide whether the
     * info row comes back.
     */
    private void hideEncryptedReminder(String reminderAid) {
        if (TextUtils.isEmpty(reminderAid)) {
            //外部传入的aid为null或者空
            AppLogger.d(TAG, "hideEncryptedOptimizeReminder: aid is null or empty");
            return;
        }
        if (cardInfoList != null && cardInfoList.size() > 0) {
            if (cardPager != null && cardPager.getCurrentItem() >= 0 && cardPager.getCurrentItem() < cardInfoList.size()) {
                MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                if (mifareCardInfo == null) {
                    AppLogger.d(TAG, "hideEncryptedOptimizeReminder: mifareCardInfo is null");
                    return;
                }
                if (reminderAid.equals(mifareCardInfo.aid)) {
                    encryptedOptimizeLayout.setVisibility(View.GONE);
                    updateInfoLayout(mifareCardInfo);
                } else {
                    AppLogger.d(TAG, "hideEncryptedOptimizeReminder: aid isn't equal");
                }
            }
        }
    }

    /**
     * 更新门禁卡信息
     */
    private void updateInfoLayout(MifareCardInfo mifareCardInfo){
        // When the helper says tips apply, shows the info row at full opacity and reports an
        // exposure with the row's current text each time. Otherwise the row is hidden.
        if(mifareCardInfo == null){
            return;
        }
        if(MifareCardHelper.getInstance().shouldShowInfoTips(mifareCardInfo)){
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.setAlpha(1.0f);
            String desc = !TextUtils.isEmpty(cardInfoText.getText())? cardInfoText.getText().toString() : "";
            CardReporter.reportTipsExposure(!TextUtils.isEmpty(desc)? desc.trim():"", mifareCardInfo.getCardId(), "1".equals(mifareCardInfo.isEncrypted)? "1" : "0", mifareCardInfo.cardSource, mifareCardInfo.isEncrypted);
        }else{
            infoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a max-card dialog button click; showMaxCardDialog passes "1" for its one button.
     */
    private static void reportPopClick(int cardCount, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("mk_pop_type", Integer.toString(cardCount));
        map.put("pop_button_type", type);
        StatisticsUtils.reportEvent("249|002|01|033", map, 2);
    }

    /**
     * Joins the aids with commas and drops the trailing comma, so aids A, B and C give "A,B,C".
     * The check for two or more cards keeps the builder non-empty before the delete.
     */
    private void reportCardInfoList() {
        if(cardInfoList != null && cardInfoList.size() >= 2){
            StringBuilder cardList = new StringBuilder();
            for(MifareCardInfo mifareCardListInfo : cardInfoList){
                cardList.append(mifareCardListInfo.aid).append(",");
            }
            cardList.delete(cardList.length()-1, cardList.length());
            Map<String, String> params = new HashMap<>();
            params.put("access_card_info", cardList.toString());
            StatisticsUtils.reportEvent("173|001|02|033", params, 1);
        }
    }

    /**
     * Single-card exposure; reportCardsOnResume uses it when exactly one card exists.
     */
    private void reportAccessCardShow(String cardId){
        Map<String, String> params = new HashMap<>();
        params.put("access_card_id", cardId);
        StatisticsUtils.reportEvent("172|001|02|033", params, 1);
    }

    /**
     * Reported from onPageSelected with the aid field as it stands at that moment.
     */
    private void reportCardPageShow(String cardId){
        Map<String, String> params = new HashMap<>();
        params.put("access_card_id", cardId);
        StatisticsUtils.reportEvent("174|001|02|033", params, 1);
    }

    /**
     * Add-card click when a single card is installed; with two or more cards, openMifareCard
     * reports reportOpenCardEntry instead.
     */
    private void reportOpenCardClick(String cardId){
        Map<String, String> params = new HashMap<>();
        params.put("access_card_id", cardId);
        StatisticsUtils.reportEvent("172|005|01|033", params, 2);
    }

    private void reportOpenCardEntry(){
        StatisticsUtils.reportEvent("173|002|01|033", null, 2);
    }

    /**
     * Power key dialog exposure, reported after the dialog is shown.
     */
    private void reportPopExposure() {
        StatisticsUtils.reportEvent("171|001|02|033", null, 1);
    }

    /**
     * Power key dialog button: "1" for confirm and "2" for cancel.
     */
    private void reportPopButtonClick(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("pop_button_type", type);
        StatisticsUtils.reportEvent("171|002|01|033", map, 2);
    }

    /**
     * Reports a back click for the card in view. It is called from the toolbar navigation and from
     * onBackPressed, and sends nothing before the first list delivery.
     */
    private void reportBack(){
        AppLogger.d(TAG, "点击返回");
        if (cardInfoList != null && cardInfoList.size() > 0) {
            if (cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                //埋点上报
                CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "10", mifareCardInfo.aid);
            }
        }
    }

    /**
     * One exposure report per item; updateKeyItemData calls it only when it rebuilds the items.
     */
    private void reportKeyItems(List<KeyItem> items){
        if(items == null || items.isEmpty()){
            return;
        }
        for(KeyItem item : items ){
            CardReporter.reportKeyItemExposure(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 201 with RESULT_OK opens the delete screen for the card in view; other results
        // are ignored.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            if (cardInfoList != null && cardPager != null) {
                openDeleteActivity(cardInfoList.get(cardPager.getCurrentItem()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back report runs after super.onBackPressed; the fields it reads are still set at
        // that point.
        super.onBackPressed();
        reportBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Startup order matters. Intent fields come first so the first query uses aid and
        // cardStatus. Items come before views because the grid adapter is built from mDatas. The
        // pager animation needs the views, and the view models come after them because their
        // observers touch the pager and adapter. The APDU receiver is then registered, the swipe
        // page may open, and the reminder is created last, which is enough because list deliveries
        // arrive only after onCreate.
        super.onCreate(savedInstanceState);
        AppLogger.d(TAG, "onCreate");
        // Lays content out under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Intent intent = getIntent();
        if (intent != null)
            handleIntent(intent, 0);
        loadKeyItems();
        initView();
        initViewPagerAnim();
        initViewModels();
        apduReceiver = new MifareApduReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.apdu.success");
        LocalBroadcastManager.getInstance(this).registerReceiver(apduReceiver, intentFilter);
        openSwipePageFromIntent();
        mMifareEncryptedOptimizeReminder = new MifareEncryptedOptimizeReminder(this, this, false);
    }


    @Override
    protected void onDestroy() {
        // Undoes the setup: unregisters the receiver, drops any pending power key check, clears
        // the handler's weak reference so a late message finds no activity, and releases the
        // reminder.
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy");
        if (apduReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(apduReceiver);
        }
        if (null != refreshHandler) {
            refreshHandler.removeCallbacksAndMessages(null);
            if(refreshHandler.activityRef != null){
                refreshHandler.activityRef.clear();
            }
        }
        mMifareEncryptedOptimizeReminder.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Uses the new intent directly, with deeplink type 1. setIntent is not called, so
        // getIntent still returns the launch intent afterwards.
        super.onNewIntent(intent);
        AppLogger.d(TAG, "onNewIntent");
        if (intent != null)
            handleIntent(intent,1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.d(TAG, "onPause");
        // Clearing lastAid makes the next page callback rebuild the items and report their
        // exposure, even for the same card.
        lastAid = null;
    }

    @Override
    public void onResume() {
        // Reports card exposure, schedules the power key check 400 ms later through
        // refreshHandler, refreshes location tips once the pager has cards, and re-runs the
        // festival refresh. Each resume posts a new message, and pending ones are removed only in
        // onDestroy.
        super.onResume();
        AppLogger.d(TAG, "onResume");
        reportCardsOnResume();
        refreshHandler.sendEmptyMessageDelayed(1, 400);
        if(DeviceUtils.isSupportLocationTips()) {
            if(cardAdapter != null && cardAdapter.getItemCount() > 0){
                AppLogger.d(TAG, "mAidCurrent： " + index);
                queryInfoViewModel.refreshLocationTips();
            }
        }
        refreshFestivalEvent();
    }

    private void reportCardsOnResume() {
        // One card reports its own exposure; two or more report the joined list. With no list, as
        // on the first resume before any delivery, nothing is sent.
        if (cardInfoList == null || cardInfoList.isEmpty()){
            return;
        }
        if(cardInfoList.size() > 1){
            reportCardInfoList();
        }else{
            reportAccessCardShow(cardInfoList.get(0).aid);
        }
    }

    private void refreshFestivalEvent() {
        AppLogger.d(TAG, "refreshFestivalEvent mIsSpringFestivalEvent: "+ isSpringFestivalEvent);
        // During the festival event, rebuilds mDatas for aid and re-queries. The delivery then
        // goes through the page callback, which pushes freshly built items to the adapter because
        // onPause cleared lastAid.
        if (isSpringFestivalEvent) {
            loadKeyItems();
            if (queryInfoViewModel != null) {
                queryInfoViewModel.queryMifareCardList(aid, "");
            }
        }
    }


    /**
     * A shift result re-queries the list. Only for module 101 does aid move to the event's card;
     * otherwise the screen lands on the current aid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(SilentShiftResultEvent event) {
        if (event == null) {
            return;
        }
        AppLogger.d(TAG, "SilentShiftResultEvent moduleType : " + event.moduleType + " moveType:" + event.moveType + " result: " + event.result);
        if (101 == event.moduleType) {
            aid = event.aid;
        }
        if (queryInfoViewModel != null) {
            queryInfoViewModel.queryMifareCardList("", "");
        }
    }

    /**
     * Passes null tips to showLocationTips, which rebinds the pager and restores the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAddLocationTips(LocationTipsEvent event) {
        showLocationTips(null);
    }

    public void handleDeeplink(){
        // For a deeplink intent, shows the max-card toast; from onNewIntent it also re-queries
        // with the new aid and status. In onCreate the view model does not exist yet and
        // deeplinkType is 0, so initViewModels performs the query instead.
        if(isDeeplink){
            if(deeplinkType ==  1){
                AppLogger.d(TAG, "来自deepLink或消息推送请求列表,刷新需要--执行onNewIntent");
                if (queryInfoViewModel != null) {
                    queryInfoViewModel.queryMifareCardList(aid, cardStatus);
                }
            }
            ToastUtils.showToast(getString(StringRes.mifare_max_card_tips));
        }
    }


    private void openMifareCard() {
        // With cards loaded, reports the click as single card or entry and stops with the max-card
        // dialog once the count reaches MifareCardConfig.getMaxOpenCardCount. With a limit of 5,
        // four cards continue and five show the dialog. With no list yet, the checks are skipped
        // and the key list screen opens directly.
        if (cardInfoList != null && !cardInfoList.isEmpty() && cardPager != null) {
            int cardCount = cardInfoList.size();
            //展示查询开门卡列表结果,1张,2张及以上
            if(cardCount == 1){
                reportOpenCardClick(cardInfoList.get(cardPager.getCurrentItem()).aid);
            }else{
                reportOpenCardEntry();
            }
            int maxCardCount = MifareCardConfig.getMaxOpenCardCount();
            AppLogger.d(TAG, "toOpenMifareCardActivity: cardCount = " + cardCount + ", maxOpenCardCount = " + maxCardCount);
            if (cardCount >= maxCardCount) {
                //显示开门门禁卡最大数量卡片
                showMaxCardDialog(cardCount);
                return;
            }
        }
        AppLogger.d(TAG, "toOpenMifareCardActivity");
        //显示开门门禁卡列表
        Intent intent = new Intent(MifareInstallListActivity.this, KeyListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onKeyItemClick(int id) {
        // Each tap first goes to MifareDetailIconManager.interceptClick. When that reports true,
        // only the click report is made and the switch is skipped. Otherwise the id picks the
        // action, and the card-based actions first check that the current pager item lies inside
        // the list.
        AppLogger.d(TAG, "onClick, id = " + id);
        if (ItemClickUtils.isFastClick(id)) {
            return;
        }
        //拦截
        Pair<KeyItem, Boolean> mIsIntercept = MifareDetailIconManager.Companion.interceptClick(this, id, mDatas);
        // getSecond is a boxed Boolean, so it is checked for null before unboxing.
        if(mIsIntercept.getSecond() != null && mIsIntercept.getSecond()){
            //来自MifareDetailIconManager
            CardReporter.reportKeyItemClick(mIsIntercept.getFirst());
            return;
        }
        switch (id) {
            // Opens the swipe page for the card in view with source "7" and type "2", then reports
            // the click.
            case 1:
                AppLogger.d(TAG, "点击刷卡");
                if (cardInfoList != null && cardInfoList.size() > 0) {
                    if (cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                        MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                        SwipeHelper.openSwipePage("7", mifareCardInfo.aid, String.valueOf(2), this);
                        //埋点上报
                        CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "6", mifareCardInfo.aid);
                    }
                }
                break;
            // Reports for the card in view, then opens auto-select settings only when the system
            // support service resolves through ARouter and supports auto swing. Otherwise the tap
            // only reports.
            case 2:
                AppLogger.d(TAG, "点击选卡设置");
                if (cardInfoList != null && cardInfoList.size() > 0) {
                    if (cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                        MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                        //门禁界面点击“选卡设置”按钮的埋点
                        CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "11", mifareCardInfo.aid);
                    }
                }
                //自动选卡
                NfcSystemSupportService systemSupportService = (NfcSystemSupportService) ARouter.getInstance().build("/nfc_service/system_support_service").navigation();
                boolean supportAutoSwing = systemSupportService != null && systemSupportService.isSupportAutoSwing();
                if (supportAutoSwing) {
                    // This throttle check comes after the report, so a fast repeat tap is still
                    // reported.
                    if (ClickUtils.isFastClick(TAG)) {
                        return;
                    }
                    AppLogger.d(TAG, "click choose card setting.");
                    ARouter.getInstance().build("/swing/AutoSwingSettingActivity").navigation(this);
                }
                break;
            // Backup opens MifareBackupActivity with the card id. A card with status "10" returns
            // without opening anything or reporting.
            case 3:
                //门禁卡备份
                AppLogger.d(TAG,"click mifare card backup");
                if (cardInfoList != null && cardInfoList.size() > 0) {
                    if (cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                        MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                        if(mifareCardInfo == null){
                            AppLogger.e(TAG,"click mifare card backup, but mifareCardInfo is null.");
                            return;
                        }
                        if(TextUtils.equals("10", mifareCardInfo.cardStatus)){
                            return;
                        }
                        Intent intent = new Intent(MifareInstallListActivity.this, MifareBackupActivity.class);
                        intent.putExtra("extra.uid", mifareCardInfo.getCardId());
                        startActivity(intent);
                        //门禁卡备份
                        CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "14", mifareCardInfo.aid);
                    }
                }
                break;
            // Editing clears isTempSpringFestivalEvent, so adapter refreshes after the return no
            // longer receive the event state. It then opens EditActivity with the aid, the source
            // and skip-from "3".
            case 4:
                //编辑门禁卡
                AppLogger.d(TAG, "点击编辑门禁卡");
                if (cardInfoList != null && cardInfoList.size() > 0 && cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                    isTempSpringFestivalEvent = false;
                    MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                    Intent editIntent = new Intent(MifareInstallListActivity.this, EditActivity.class);
                    editIntent.putExtra("aid", mifareCardInfo.aid);
                    editIntent.putExtra("cardSource", mifareCardInfo.cardSource);
                    editIntent.putExtra("extra.create.cardSkipFrom", "3");
                    startActivity(editIntent);
                    CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "1", mifareCardInfo.aid);

                }
                break;
            // Status "-12" is confirmed in a local dialog; other cards go to the delete info
            // screen through ARouter with the card as a parcelable. The click is reported in both
            // cases, before any confirmation.
            case 5:
                //删除门禁卡
                AppLogger.d(TAG, "点击删卡");
                if (cardInfoList != null && cardInfoList.size() > 0 && cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                    if ("-12".equals(mifareCardInfo.cardStatus)) {
                        showDeleteDialog(mifareCardInfo);
                    } else {
                        ARouter.getInstance()
                                .build("/mifare/DeleteMifareInfoActivity")
                                .withString("extra_key_mifare_remote_type", "1")
                                .withString("extra_key_mifare_selector_data_uuid", mifareCardInfo.sectorDataUuid)
                                .withParcelable("extra_key_delete_card_info", mifareCardInfo)
                                .navigation(this);
                    }
                    //门禁卡删除上报
                    CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "7", mifareCardInfo.aid);
                }
                break;
            // Share passes DeletionInitParams built from the card, with the same fields
            // openDeleteActivity sets apart from cardSourceExtra.
            case 6:
                //分享门禁卡
                AppLogger.d(TAG, "点击分享门禁卡");
                if (cardInfoList != null && cardInfoList.size() > 0 && cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                    Intent shareIntent = new Intent(MifareInstallListActivity.this, MifareShareActivity.class);
                    DeletionInitParams params = new DeletionInitParams();
                    params.uid = mifareCardInfo.getCardId();
                    params.aid = mifareCardInfo.aid;
                    params.cardSource = mifareCardInfo.cardSource;
                    params.cardName = mifareCardInfo.cardName;
                    shareIntent.putExtra("extra.DeletionInitParams", params);
                    startActivity(shareIntent);
                    CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "5", mifareCardInfo.aid);
                }
                break;
            // Runs only when SwipeOptimizeUtils allows the entry, and skips cards with status
            // "10".
            case 7:
                if (!SwipeOptimizeUtils.isSwipeOptimizationShow()) {
                    AppLogger.e(TAG, "click optimization btn: error, swipe optimization can not show.");
                    break;
                }
                AppLogger.d(TAG, "click btn: swipe optimization");
                if (cardInfoList != null && cardInfoList.size() > 0 && cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                    if("10".equals(mifareCardInfo.cardStatus)){
                        break;
                    }
                    SwipeHelper.openSwipeOptimization(mifareCardInfo, this);
                }
                break;
            // More opens MoreActivity with the aid of the card in view.
            case 8:
                //更多功能
                AppLogger.d(TAG, "点击更多");
                if (cardInfoList != null && cardInfoList.size() > 0 && cardPager != null && cardInfoList.size() > cardPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = cardInfoList.get(cardPager.getCurrentItem());
                    Intent moreIntent = new Intent(MifareInstallListActivity.this, MoreActivity.class);
                    moreIntent.putExtra("aid", mifareCardInfo.aid);
                    startActivity(moreIntent);
                    //门禁卡更多埋点
                    CardReporter.reportButtonClick(mifareCardInfo.isEncrypted, "2", mifareCardInfo.aid);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示删除对话框
     */
    private void showDeleteDialog(final MifareCardInfo mifareCardInfo) {
        // Confirm deletes the card through MifareService and reports the choice. With more than
        // one card, aid is set to the deleted card's aid and the list is re-queried, so the
        // observer searches for that aid; with one card or none, the screen finishes. Cancel only
        // reports and dismisses.
        CarKeyDialogBuilder carKeyDialogBuilder = new CarKeyDialogBuilder(this);
        carKeyDialogBuilder.setTitleRes(StringRes.delete_card_dialog_title)
                .setMessageRes(StringRes.delete_card_dialog_message)
                .setPositiveButtonRes(StringRes.delete_card_confirm, new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CardDetailUtils.reportDialogClick(mifareCardInfo.cardSource, mifareCardInfo.sectorDataUuid, getString(StringRes.delete_card_confirm));
                        MifareService.deleteCard(mifareCardInfo.aid);
                        if (cardInfoList != null && cardInfoList.size() > 1) {
                            MifareInstallListActivity.this.aid = mifareCardInfo.aid;
                            if (queryInfoViewModel != null) {
                                queryInfoViewModel.queryMifareCardList("", "");
                            }
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButtonRes(StringRes.cancel,new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CardDetailUtils.reportDialogClick(mifareCardInfo.cardSource, mifareCardInfo.sectorDataUuid, getString(StringRes.cancel));
                        dialog.dismiss();
                    }
                })
                .setButtonStyle(-3);
        if (!carKeyDialogBuilder.isShowing()) {
            CardDetailUtils.reportDialogExposure(mifareCardInfo.cardSource, mifareCardInfo.sectorDataUuid);
            carKeyDialogBuilder.show();
        }
    }

    /**
     * 去设置双击右侧电源键页面
     */
    private void showPowerKeyDialog() {
        // Shown only on devices with double key support where the power key shortcut is not yet
        // open. Confirm opens it, records it as opened, resets "power_key_issue" to 0, dismisses
        // and shows a toast; cancel only reports and dismisses. The exposure is reported after
        // show.
        if (NfcConfig.getInstance().isSupportDoubleKey() && !Utils.isPowerKeyOpened()) {
            final PowerKeySettings mPowerKeySettings = PowerKeySettings.getInstance(VivoNfcPayApplication.getInstance().getContext());
            CarKeyDialogBuilder carKeyDialogBuilder = new CarKeyDialogBuilder(this);
            carKeyDialogBuilder.setTitle(getString(StringRes.power_key_dialog_title))
                    .setMessage(getString(StringRes.power_key_dialog_message))
                    .setPositiveButton(getString(StringRes.power_key_dialog_confirm), new CarKeyDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportPopButtonClick("1");
                            PowerKeyUtils.openDoubleClickPowerKey();
                            Utils.setPowerKeyOpened(Boolean.TRUE);
                            mPowerKeySettings.putInt("power_key_issue", 0);
                            dialog.dismiss();
                            ToastUtils.showToast(getString(StringRes.power_key_set_success));
                        }
                    })
                    .setNegativeButton(getString(StringRes.power_key_dialog_cancel), new CarKeyDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportPopButtonClick("2");
                            AppLogger.d(TAG, "cancel set power key");
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
            reportPopExposure();
        }
    }

    private void openDeleteActivity(MifareCardInfo mifareCardInfo) {
        // Builds the delete parameters from the card, including cardSourceExtra from
        // CardSourceHelper. For the password type with no provider, "11" parses to 11L, and the
        // catch block puts the same values, so the extra is set either way. setFlags replaces any
        // other flags on the intent with NO_ANIMATION.
        Intent intent = new Intent(MifareInstallListActivity.this, DeleteMifareActivity.class);
        DeletionInitParams params = new DeletionInitParams();
        params.uid = mifareCardInfo.getCardId();
        params.aid = mifareCardInfo.aid;
        params.cardSource = mifareCardInfo.cardSource;
        params.cardName = mifareCardInfo.cardName;
        params.cardSourceExtra = CardSourceHelper.getCardSourceExtra(mifareCardInfo);
        intent.putExtra("extra.DeletionInitParams", params);
        try {
            intent.putExtra("extra.password.type", passwordTypeProvider == null ? Long.parseLong("11") : passwordTypeProvider.getPasswordType());
        } catch (Exception e) {
            AppLogger.d(TAG, "Exception: " + e.getMessage());
            intent.putExtra("extra.password.type", passwordTypeProvider == null ? 11L : passwordTypeProvider.getPasswordType());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void openSwipePageFromIntent(){

        // Called only from onCreate. When the launch intent carries is_need_skip_list_first equal
        // to 1, the swipe page opens at once for the intent's aid with source "17". The local aid
        // shadows the field and is read again from the intent.
        if (getIntent() == null) {
            AppLogger.e(TAG, "openSwipePage: intent == null.");
            return;
        }
        try {
            int fromEdit = getIntent().getIntExtra("is_need_skip_list_first", -1);
            String aid = getIntent().getStringExtra("aid");
            AppLogger.d(TAG, "openSwipePage: fromEdit = " + fromEdit);
            if (fromEdit == 1) {
                SwipeHelper.openSwipePage("17", aid, String.valueOf(2), this);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "openSwipePage() error ===>  " + e);
        }
    }

    /**
     * 门禁卡刷新receiver
     */
    public class MifareApduReceiver extends BroadcastReceiver {

        /**
         * Private, so only the activity creates it. It is an inner class so onReceive can read
         * cardInfoList and finish the screen.
         */
        private MifareApduReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // On apdu success, bizType 6, 10 or 12 finishes the screen. Types 7 and 13 finish it
            // only when one card or none remains; otherwise the screen stays open. Other types are
            // ignored, and an exception is logged.
            try {
                String bizType = intent.getStringExtra("extra.bizType");
                String action = intent.getAction();
                AppLogger.d(TAG, "onReceive: bizType = " + bizType + ", action = " + action);
                if ("action.apdu.success".equals(action) && ("6".equals(bizType) || "10".equals(bizType) || "12".equals(bizType))) {
                    AppLogger.d(TAG, "onReceive: receive create mifare success");
                    finish();
                } else if ("action.apdu.success".equals(action) && ("7".equals(bizType) || "13".equals(bizType))) {
                    AppLogger.d(TAG, "onReceive: receive delete mifare success");
                    if (cardInfoList != null && cardInfoList.size() > 1) {
                        AppLogger.d(TAG, "onReceive: needn't to finish activity");
                    } else {
                        AppLogger.d(TAG, "onReceive: the last card is deleted, finish activity");
                        finish();
                    }
                }
            } catch (Exception e) {
                AppLogger.e(TAG, "onReceive: Exception = "+ e.getMessage());
            }
        }
    }

    /**
     * Static, so it keeps no implicit reference to the activity; the weak reference lets a delayed
     * message find a destroyed activity gone. Message 1 runs the double power key check when the
     * activity is alive and not finishing, and the result comes back through the observer in
     * observeDoublePowerKey.
     */
    public static class RefreshHandler extends Handler {
        private final WeakReference activityRef;

        /**
         * Accepts any BaseActivity, but handleMessage casts to this activity; the one instance is
         * the refreshHandler field, which passes this. The no-argument super call uses the looper
         * of the thread that constructs the activity.
         */
        RefreshHandler(BaseActivity activity) {
            super();
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MifareInstallListActivity activity = (MifareInstallListActivity) activityRef.get();
            if (activity != null && !activity.isFinishing() && msg.what == 1) {
                if(activity.cardListViewModel != null){
                    activity.cardListViewModel.checkDoublePowerKey();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // adaptPager runs on every change. On foldable devices or in multi-window mode, the
        // spacing is recomputed, the list is re-queried for aid and the banner is redrawn; in
        // freeform mode the adapter rebinds its pages.
        super.onConfigurationChanged(newConfig);
        PagerUtils.adaptPager(this, cardPager);
        if(ScreenUtils.isFoldable() || MultiWindowUtils.isInMultiWindowMode(this)){
            updateItemDecoration();
            if(queryInfoViewModel != null){
                queryInfoViewModel.queryMifareCardList(aid , "");
            }
            refreshBanner();
        }
        if(cardAdapter != null && MultiWindowUtils.isInFreeformMode(this)){
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShowEncryptedReminder(String aid) {
        //显示加密卡优化提醒
        showEncryptedReminder(aid);
    }

    @Override
    public void onHideEncryptedReminder(String aid) {
        //隐藏加密卡优化提醒
        hideEncryptedReminder(aid);
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollProgress(float v) {

    }

    @Override
    public void onScrollChanged(View view, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onScrollStop() {

    }

    @Override
    public void onScrollEnd() {

    }
}
