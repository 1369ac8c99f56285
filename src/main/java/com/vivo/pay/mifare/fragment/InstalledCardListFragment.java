/*
 * Runs the installed access-card detail page: a ViewPager2 of the user's cards, a four-column grid
 * of action icons for the selected card, two closable reminder bubbles, a scene banner and an
 * optional promotional banner grid. Card lists arrive through QueryMifareInfoViewModel's LiveData
 * and rebuild the pager in updateViewWithData. Every page selection then passes through
 * mPageChangeCallback into updateCardAtIndex, which rebuilds the icons, enables or disables them
 * and decides which reminders show. EventBus events, deeplinks, deletions and a local broadcast
 * set mAid and re-query, or finish the host activity. onCreate must run before onCreateView,
 * because it builds mKeyItemList and the reminder helper that the icon adapter and the card
 * observer use.
 */
package com.vivo.pay.mifare.fragment;

import android.app.Activity;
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
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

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
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.AppLogger;
import com.vivo.pay.base.common.util.CardListLayoutUtils;
import com.vivo.pay.base.common.util.ClickUtils;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.MultiWindowUtils;
import com.vivo.pay.base.common.util.StatisticsUtils;
import com.vivo.pay.base.common.util.StringResUtil;
import com.vivo.pay.base.common.util.SwipeOptimizeUtils;
import com.vivo.pay.base.common.util.TalkbackUtils;
import com.vivo.pay.base.common.view.KeyItemAdapter;
import com.vivo.pay.base.common.view.SpaceItemDecoration;
import com.vivo.pay.base.db.MifareDbHelper;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.bean.DeletionInitParams;
import com.vivo.pay.base.mifare.helper.MifareDetailIconManager;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.base.mifare.service.MifareService;
import com.vivo.pay.base.mifare.utils.MifareEncryptedOptimizeReminder;
import com.vivo.pay.base.mifare.viewmodel.MifareCardListViewModel;
import com.vivo.pay.base.mifare.viewmodel.QueryMifareInfoViewModel;
import com.vivo.pay.base.receiver.SilentShiftReceiver;
import com.vivo.pay.base.util.BannerViewUtils;
import com.vivo.pay.base.util.carddetail.CardScrollListener;
import com.vivo.pay.base.util.SpringFestivalUtils;
import com.vivo.pay.mifare.activity.EditActivity;
import com.vivo.pay.mifare.activity.KeyListActivity;
import com.vivo.pay.mifare.activity.MifareBackupActivity;
import com.vivo.pay.mifare.activity.MifareShareActivity;
import com.vivo.pay.mifare.activity.MoreActivity;
import com.vivo.pay.mifare.activity.SuperMifareOptimizeActivity;
import com.vivo.pay.mifare.activity.WhiteCardEntranceActivity;
import com.vivo.pay.mifare.adapter.MifareCardListCardBagCommonAdapter;
import com.vivo.pay.mifare.dlear.MifareSceneBannerDealer;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.component.view.vivo.responsive.WalletGridLinearLayout;
import com.vivo.wallet.base.component.view.vivo.responsive.WalletRecyclerView;
import com.vivo.wallet.base.utils.ButtonClickFilter;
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

import cardshift.DeletionReporter;
import cardshift.SilentShiftResultEvent;

import dialog.CarKeyDialogBuilder;

import feature.FeatureSwitch;
import feature.SwitchManager;

import mifarecard.CardReporter;
import mifarecard.MifareCardManager;
import mifarecard.MifareLimitConfig;
import mifarecard.PopupHelper;

import bannerevent.HideBannerTipsEvent;

import banner.OnBannerClickListener;

import location.LocationTipsEvent;

import mifarenav.MifareActionTracker;
import mifarenav.PowerKeyHelper;

import res.BannerRes;
import res.DimenRes;
import res.IdRes;
import res.LayoutRes;
import res.ReminderStyle;
import res.StringRes;

import reminder.BannerCacheUtils;
import reminder.ReminderDialogUtils;

import cardlist.CardListActionListener;

import account.AccountUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已安装门禁卡列表页
 */
public class InstalledCardListFragment extends BaseFragment
        implements KeyItemAdapter.OnKeyItemClickListener, CardListActionListener,
        MifareEncryptedOptimizeReminder.ReminderListener, CardScrollListener {
    private static final String TAG = "InstalledCardListFragment";
    /**
     * Message codes handled by FragmentHandler. onResume posts the power-key code with a 400 ms
     * delay. The banner code is posted from onCreateView, from the banner observer on success and
     * from page changes.
     */
    private static final int MSG_SHOW_DOUBLE_POWER_KEY_DIALOG = 1;
    private static final int MSG_SHOW_BANNER_REPORT = 2;

    private SpaceItemDecoration mSpaceDecoration;
    private KeyItemAdapter mKeyItemAdapter;
    /**
     * Icon models for the action grid. refreshKeyItems first builds the list in onCreate so that
     * bindViews can pass it to the adapter. updateKeyItemsForCard replaces it per card, and the
     * setKeyItem* helpers change its entries in place and push it back to the adapter.
     */
    private List<KeyItemAdapter.KeyItem> mKeyItemList;

    WalletRecyclerView mRecyclerView;
    private NFCButton mNfcButton;
    LinearLayout mHintLayout;
    private ImageView mHintIcon;
    private TextView mHintText;
    LinearLayout mHintLayoutSecond;
    private ImageView mHintIconSecond;
    private TextView mHintTextSecond;
    /**
     * Registered in onCreate through registerReceiverAndBus and unregistered in onDestroy.
     */
    private MifareApduReceiver mApduReceiver;
    private ViewPager2 mViewPager;
    private VPageIndicator mPageIndicator;
    private NestedScrollLayout mNestedScrollLayout;
    private MifareCardListCardBagCommonAdapter mCardAdapter;
    /**
     * Created in onCreate, so it exists before the card observer hands it each new list. It calls
     * back into onShowReminder and onHideReminder and is released in onDestroy.
     */
    private MifareEncryptedOptimizeReminder mEncryptedOptimizeReminder;

    /**
     * Inflated at most once, by showBannerCards, the first time two or more banners are shown. The
     * grid, title and three banner fields stay null until then, which is why each use checks them.
     */
    private ViewStub mBannerStub;
    //banner宫格布局
    @Nullable
    private WalletGridLinearLayout mBannerGridLayout;
    @Nullable
    private TextView mBannerTitle;
    @Nullable
    private RelativeLayout mBanner1;
    @Nullable
    private RelativeLayout mBanner2;
    @Nullable
    private RelativeLayout mBanner3;

    /**
     * Latest card list from the ViewModel, null before the first delivery. Its indices are the
     * pager positions, so handlers check that getCurrentItem() is below its size before they read
     * the selected card.
     */
    private List<MifareCardInfo> mCardInfoList;

    private QueryMifareInfoViewModel mInfoViewModel;
    private MifareCardListViewModel mCardListViewModel;//门禁卡列表页对应ViewModel
    private BaseBannerViewModel mBaseBannerViewModel;
    /**
     * Entries of the first banner group from the last usable banner data. onPageSelected skips the
     * banner re-render and exposure report while it is null or empty.
     */
    public List<CardsBannerRspInfosBean> mBannerRespList;
    /**
     * Last usable banner payload, mirrored into BannerCacheUtils. When this is null,
     * initMifareBannerData falls back to the cache, so a new fragment instance can show banners
     * before its own request returns.
     */
    private CommonCardBannerList mOriginalCommonCardBannerList;

    /**
     * Held in a field so that the OK listener can dismiss the dialog it belongs to.
     */
    private CarKeyDialogBuilder mDialogMaxMifareReminder;
    /**
     * Tied to the main looper and holding the fragment only through a weak reference. onDestroy
     * drains its queue and clears that reference.
     */
    private final FragmentHandler mHandler = new FragmentHandler(Looper.getMainLooper(), this);
    private Bundle mBundle;
    private MifareSceneBannerDealer mMifareSceneBannerDealer;
    /**
     * The "is_need_skip_list_first" argument, or -1 when absent. A value of 1 opens the swipe page
     * for mAid straight from initBundle.
     */
    private int mFromEdit;
    /**
     * The non-null banners currently shown in the grid, at most four, rebuilt by setBannerCards.
     */
    private final List<CardsBannerRspInfosBean> mBannerCards = new ArrayList<>();
    /**
     * Aid whose icons were last built. It lets updateKeyItemsForCard skip rebuilding for the same
     * card, and onPause clears it so the icons are rebuilt and re-reported after a resume.
     */
    private String mLastAid = null;
    /**
     * Aid of the card to select. Arguments, deeplinks, events, deletions and page changes set it,
     * and updateViewWithData looks it up to choose mAidCurrent.
     */
    private String mAid = "";
    private String mCardStatus = "";
    /**
     * Selected pager index, restored whenever an adapter is rebuilt. When mAid is empty or absent
     * from a new list, the previous index is kept.
     */
    private int mAidCurrent = 0;
    private boolean mFromDeeplink;
    private int mDeeplinkType;
    /**
     * Both flags are read once from SpringFestivalUtils in initBundle. The first makes each
     * onResume rebuild the page. The temporary one drives the icon adapter's festival mode and is
     * cleared when the edit icon opens EditActivity, so festival mode is dropped after that.
     */
    private boolean mIsSpringFestivalEvent = false;
    private boolean mIsTempSpringFestivalEvent = false;

    public static InstalledCardListFragment newInstance() {
        return new InstalledCardListFragment();
    }

    public static class FragmentHandler extends Handler {
        private final WeakReference fragmentRef;

        private FragmentHandler(Looper looper, InstalledCardListFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are only acted on from the main thread, because both cases touch views or
            // LiveData observers.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                AppLogger.d(TAG, "MyHandler->handleMessage: isn't on the main thread");
                return;
            }
            InstalledCardListFragment fragment = (InstalledCardListFragment) fragmentRef.get();
            // Drops the message once the fragment has been collected, detached or is being
            // removed.
            if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_DOUBLE_POWER_KEY_DIALOG:
                    AppLogger.d(TAG, "MyHandler->handleMessage: MSG_SHOW_DOUBLE_POWER_KEY_DIALOG");
                    if (fragment.mCardListViewModel != null) {
                        // The outcome comes back through the LiveData watched in
                        // observePowerKeyDialog, which may then call showPowerKeyDialog.
                        fragment.mCardListViewModel.checkPowerKeyDialog();
                    }
                    break;
                case MSG_SHOW_BANNER_REPORT:
                    AppLogger.d(TAG, "MyHandler->handleMessage: MSG_SHOW_BANNER_REPORT");
                    // Renders banners from the stored payload or the BannerCacheUtils cache. With
                    // neither present, initMifareBannerData returns without doing anything.
                    fragment.initMifareBannerData();
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Steps run in order: bindViews fills mViewPager and mNestedScrollLayout before
        // initViewPagerAnim reads them, and the views exist before any ViewModel observer is
        // attached. The final message shows cached banners before the new banner request answers.
        View view = inflater.inflate(LayoutRes.fragment_installed_card_list_new, container, false);
        bindViews(view);
        initViewPagerAnim();
        initViewModels();
        updateLayoutForWindow();
        mHandler.sendEmptyMessage(MSG_SHOW_BANNER_REPORT);
        return view;
    }

    /**
     * ViewPager2 holds its pages in an internal RecyclerView at child index 0. When that child is
     * a VRecyclerView, a VivoPagerSnapHelper is attached to it and handed to the
     * NestedScrollLayout.
     */
    private void initViewPagerAnim() {
        mNestedScrollLayout.setNestedListener(this);
        mNestedScrollLayout.setIsViewPager(true);
        View view = mViewPager.getChildAt(0);
        if (view instanceof VRecyclerView) {
            VRecyclerView recyclerView = (VRecyclerView) view;

            VivoPagerSnapHelper pagerSnapHelper = new VivoPagerSnapHelper();
            // attachToRecyclerView can throw, for example when the RecyclerView already has a
            // fling listener. The exception is logged and the helper is still passed to the
            // layout.
            try {
                pagerSnapHelper.attachToRecyclerView(recyclerView);
            } catch (Exception e) {
                AppLogger.e(TAG, "initViewPager2Anim: Exception = " + e.getMessage());
            }
            mNestedScrollLayout.setVivoPagerSnapHelper(pagerSnapHelper);
        }
    }

    private void bindViews(View view) {
        mViewPager = view.findViewById(IdRes.cardPager);
        mNestedScrollLayout = view.findViewById(IdRes.installed_top_container);
        mPageIndicator = view.findViewById(IdRes.page_indicator);
        mNfcButton = view.findViewById(IdRes.supermifare_nfc);
        //大banner优惠数据
        mBannerStub = view.findViewById(IdRes.banner_stub);

        mHintLayout = view.findViewById(IdRes.reminder_layout);
        mHintText = view.findViewById(IdRes.reminder_text);
        mHintIcon = view.findViewById(IdRes.close_icon);
        // Makes TalkBack announce the close icon as a clickable button.
        mHintIcon.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setClickable(true);
            }
        });
        // Each reminder is configured right after its views are found, because the setup methods
        // read those fields.
        initFirstReminder();
        mHintLayoutSecond = view.findViewById(IdRes.reminder_layout_second);
        mHintTextSecond = view.findViewById(IdRes.reminder_text_second);
        mHintIconSecond = view.findViewById(IdRes.close_icon_second);
        initSecondReminder();

        mRecyclerView = view.findViewById(IdRes.installed_recycle_key_item_view);
        mRecyclerView.setViewIndent(true);
        TalkbackUtils.setupAccessibility(mRecyclerView);
        TalkbackUtils.setupFocus(mRecyclerView);
        // Four icons per row, laid out vertically.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mBaseActivity, 4, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSpaceDecoration = new SpaceItemDecoration();
        mRecyclerView.addItemDecoration(mSpaceDecoration);
        // Receives the list that refreshKeyItems built in onCreate. The 101 is the same module
        // value that updateCardAtIndex passes to SilentShiftReceiver and that the
        // SilentShiftResultEvent handler compares with.
        mKeyItemAdapter = new KeyItemAdapter(mBaseActivity, mKeyItemList, this, false, 101);
        // Stable ids, plus no item animator, mean the frequent notifyDataSetChanged calls rebind
        // the icons without change animations.
        mKeyItemAdapter.setHasStableIds(true);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mKeyItemAdapter);
        // Uses the same dimension for the top and bottom padding of every icon.
        mKeyItemAdapter.setItemPadding(new Rect(0, getResources().getDimensionPixelSize(DimenRes.key_item_padding), 0, getResources().getDimensionPixelSize(DimenRes.key_item_padding)));
        updateItemDecoration();

        initListener();
    }

    private void registerReceiverAndBus() {
        mApduReceiver = new MifareApduReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only the "action.apdu.success" action reaches the receiver. Its bizType extra then
        // decides what happens.
        intentFilter.addAction("action.apdu.success");
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(mApduReceiver, intentFilter);
        // Checked first because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initBundle() {
        // Runs from onCreate, before any view or ViewModel exists. updateCardStatusReminder
        // therefore changes nothing here: mKeyItemList and mNfcButton are still null.
        // handleDeeplink skips its re-query because mInfoViewModel is null, but it still shows its
        // toast. The aid and status kept here are what initViewModels queries with later.
        mBundle = getArguments();
        if (mBundle != null) {
            mAid = mBundle.getString("aid");
            mCardStatus = mBundle.getString("cardStatus");
            mFromDeeplink = mBundle.getBoolean("extra.from.deeplink");
            mDeeplinkType = mBundle.getInt("extra.deeplink.type");
            mIsTempSpringFestivalEvent = SpringFestivalUtils.isSpringFestivalEvent();
            mIsSpringFestivalEvent = mIsTempSpringFestivalEvent;
            AppLogger.d(TAG, "mAid: " + mAid + " mCardStatus = " + mCardStatus + " mIsDeeplink = " + mFromDeeplink + ", mDeeplinkType = " + mDeeplinkType
                    + " mIsSpringFestivalEvent: " + mIsSpringFestivalEvent + " mIsTempSpringFestivalEvent: " + mIsTempSpringFestivalEvent);
            if (!TextUtils.isEmpty(mCardStatus)) {
                updateCardStatusReminder(mCardStatus, "10");
            }
            handleDeeplink(mFromDeeplink, mDeeplinkType);
            mFromEdit = mBundle.getInt("is_need_skip_list_first", -1);
            AppLogger.d(TAG, "openSwipePage: mFromEdit = " + mFromEdit);
            // Only the value 1 triggers this. The swipe page opens with the argument aid, before
            // any card list has loaded.
            if (mFromEdit == 1) {
                MifareActionTracker.openSwipePage("17",
                        mAid, String.valueOf(2), mBaseActivity);
            }
        } else {
            AppLogger.e(TAG, "initBundle: arguments is null");
        }
    }

    private void initFirstReminder() {
        // Starts hidden; updateSecondReminder decides per card whether it shows. The link part
        // opens the policy page through onPolicyLinkClick. The close icon only hides the layout
        // and this code records nothing, so a later card refresh may show the reminder again.
        mHintLayout.setVisibility(View.GONE);
        String firstPart = getString(StringRes.reminder_tip);
        String linkText = getString(StringRes.reminder_link);
        String fullText = firstPart + linkText;

        ReminderDialogUtils.setupReminderText(mBaseActivity, firstPart, linkText, mHintText, ReminderStyle.link_color,
                new ReminderDialogUtils.OnReminderClickListener() {
                    @Override
                    public void onClick() {
                        onPolicyLinkClick(fullText, linkText);
                    }
                });
        mHintIcon.setOnClickListener(v -> {
            mHintLayout.setVisibility(View.GONE);
            AppLogger.d(TAG, "close reminder: " + fullText);
        });
    }

    private void initSecondReminder() {
        // Starts hidden and is only shown by showEncryptedReminder. Its link opens the
        // optimization screen through onDetailLinkClick, and its close icon only hides it.
        mHintLayoutSecond.setVisibility(View.GONE);
        String firstPart = getString(StringRes.optimize_reminder_tip);
        String linkText = getString(StringRes.optimize_reminder_link);
        String fullText = firstPart + linkText;
        ReminderDialogUtils.setupReminderText(mBaseActivity, firstPart, linkText, mHintTextSecond,
                ReminderStyle.link_color, new ReminderDialogUtils.OnReminderClickListener() {
                    @Override
                    public void onClick() {
                        onDetailLinkClick(fullText, linkText);
                    }
                });
        mHintIconSecond.setOnClickListener(v -> {
            mHintLayoutSecond.setVisibility(View.GONE);
            AppLogger.d(TAG, "close reminder: " + fullText);
        });
    }

    private void initViewModels() {
        // 获取已安装列表的ViewModel
        mInfoViewModel = ViewModelProviders.of(this).get(QueryMifareInfoViewModel.class);
        mBaseBannerViewModel = ViewModelProviders.of(this).get(BaseBannerViewModel.class);
        observeViewModelData();
        // The first card query uses the aid and status taken from the arguments. Its result
        // reaches the observer attached one line earlier.
        mInfoViewModel.queryInstalledCards(mAid, mCardStatus);
        // The request arguments are passed as they are. The response returns through
        // getBannerLiveData in observeViewModelData.
        mBaseBannerViewModel.requestBanner(1, "door", "newdoor", "newDoorSpecialAreaTitle");
        //单门禁卡列表的观察ViewModel
        mCardListViewModel = ViewModelProviders.of(this).get(MifareCardListViewModel.class);
        observePowerKeyDialog(mCardListViewModel);
        // The observer is attached before init, so an answer produced by init is not missed.
        mCardListViewModel.init();
    }

    /**
     * 双击电源键设置弹框
     */
    private void observePowerKeyDialog(MifareCardListViewModel mifareCardListViewModel) {
        // The host activity is used as the lifecycle owner, so deliveries follow the activity's
        // lifecycle and not the fragment's view.
        mifareCardListViewModel.getShowDoublePowerKeyDialogObservableData().observe(mBaseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                AppLogger.d(TAG, "getShowDoublePowerKeyDialogObservableData:[" + show + "]");
                // A true value is not enough: showPowerKeyDialog also checks the feature switch
                // and the handled flag.
                if (show) {
                    showPowerKeyDialog();
                }
            }
        });
    }

    /**
     * 双击电源键设置弹框
     */
    private void showPowerKeyDialog() {
        // Shown only while SwitchManager allows it and the issue is not marked handled. Confirming
        // sets that flag, so the dialog stays away for as long as the flag holds.
        if (SwitchManager.getInstance().shouldShowPowerKeyDialog() && !Utils.isPowerKeyIssueHandled()) {
            Context context = VivoNfcPayApplication.getInstance().getAppContext();
            MifareDbHelper dbHelper = MifareDbHelper.getInstance(context);

            CarKeyDialogBuilder dialog = new CarKeyDialogBuilder(mBaseActivity);
            dialog.setTitle(getString(StringRes.power_key_dialog_title)).setMessage(getString(StringRes.power_key_dialog_message))
                    .setPositiveButton(getString(StringRes.power_key_dialog_confirm), new CarKeyDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //去设置
                            reportPowerKeyChoice("1");
                            PowerKeyHelper.openPowerKeySettings();
                            Utils.setPowerKeyIssueHandled(true);
                            // Stores 0 under "power_key_issue" in the Mifare database, next to the
                            // flag set on Utils.
                            dbHelper.putInt("power_key_issue", 0);
                            dialogInterface.dismiss();
                            ToastUtils.showToast(getString(StringRes.power_key_enabled_toast));
                        }
                    }).setNegativeButton(getString(StringRes.power_key_dialog_cancel), new CarKeyDialogBuilder.OnButtonClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //取消设置
                    reportPowerKeyChoice("2");
                    AppLogger.d(TAG, "cancel set power key");
                    dialogInterface.dismiss();
                }
            }).create().show();
            // The exposure is reported right after show(). The choice report is sent separately
            // from each button.
            reportPowerKeyShow();
        }
    }

    /**
     * 上报点击双击电源键设置弹框点击事件
     */
    private void reportPowerKeyChoice(String editType) {
        Map<String, String> map = new HashMap<>(1);
        map.put("pop_button_type", editType);
        // The choice sent is "1" from the confirm button and "2" from cancel.
        StatisticsUtils.reportEvent("171|002|01|033", map, 2);
    }

    /**
     * 上报双击电源键设置弹框曝光事件
     */
    private void reportPowerKeyShow() {
        StatisticsUtils.reportEvent("171|001|02|033", null, 1);
    }

    @Override
    public void onKeyItemClick(int position) {
        // The argument is matched against fixed values 1 to 8, one for each icon kind noted in the
        // cases below. Repeated fast clicks with the same value are dropped by ButtonClickFilter.
        AppLogger.d(TAG, "onClick, id = " + position);
        if (ButtonClickFilter.isFastClick(position)) {
            return;
        }
        // MifareDetailIconManager gets the first chance at the click. When the pair's second value
        // is true, the click is treated as handled there, and only the item is reported here.
        Pair<KeyItemAdapter.KeyItem, Boolean> pair = MifareDetailIconManager.Companion.checkItemClick(getContext(), position, mKeyItemList);
        if (pair.getSecond() != null && pair.getSecond()) {
            CardReporter.reportKeyItemClick(pair.getFirst());
            return;
        }
        switch (position) {
            //点击刷卡
            case 1:
                AppLogger.d(TAG, "点击刷卡");
                // Like most cases below, this one acts on the card under the current page and does
                // nothing when the list is missing, empty or shorter than the page index.
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                    MifareActionTracker.openSwipePage("7", mifareCardInfo.aid, String.valueOf(2), mBaseActivity);
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "6", mifareCardInfo.aid);
                }
                break;
            //点击选卡设置
            case 2:
                AppLogger.d(TAG, "点击选卡设置");
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "11", mifareCardInfo.aid);
                }
                // Unlike the other cases, the settings page does not need a card: only the report
                // above does. It opens when the routed service exists and supports auto-swing, and
                // a second tap inside the ClickUtils window is ignored.
                NfcSystemSupportService nfcSystemSupportService = (NfcSystemSupportService)
                        ARouter.getInstance().build("/nfc_service/system_support_service").navigation();
                if (null != nfcSystemSupportService && nfcSystemSupportService.isAutoSwingSupported()) {
                    if (ClickUtils.isFastClick(TAG)) {
                        return;
                    }
                    AppLogger.d(TAG, "click choose card setting.");
                    ARouter.getInstance().build("/swing/AutoSwingSettingActivity")
                            .navigation(mBaseActivity);
                }
                break;
            //点击编辑门禁卡
            case 4:
                AppLogger.d(TAG, "点击编辑门禁卡");
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    // Cleared before EditActivity starts, so icons rebuilt after returning, for
                    // example on resume, are drawn without festival mode.
                    mIsTempSpringFestivalEvent = false;
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());

                    Intent intent = new Intent(mBaseActivity, EditActivity.class);
                    intent.putExtra("aid", mifareCardInfo.aid);
                    intent.putExtra("cardSource", mifareCardInfo.cardSource);
                    intent.putExtra("extra.create.cardSkipFrom", "3");
                    startActivity(intent);
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "1", mifareCardInfo.aid);
                }
                break;
            //点击分享门禁卡
            case 6:
                AppLogger.d(TAG, "点击分享门禁卡");
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());

                    Intent intent = new Intent(mBaseActivity, MifareShareActivity.class);
                    // The share screen receives the card id, aid, source and name packed in one
                    // DeletionInitParams extra.
                    DeletionInitParams deletionInitParams = new DeletionInitParams();
                    deletionInitParams.uid = mifareCardInfo.getCardId();
                    deletionInitParams.aid = mifareCardInfo.aid;
                    deletionInitParams.cardSource = mifareCardInfo.cardSource;
                    deletionInitParams.cardName = mifareCardInfo.cardName;
                    intent.putExtra("extra.DeletionInitParams",
                            deletionInitParams);
                    startActivity(intent);
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "5", mifareCardInfo.aid);
                }
                break;
            //跳转刷卡优化
            case 7:
                // Blocked as a whole when swipe optimization cannot be shown. A card whose status
                // is "10" returns before anything is opened.
                if (!SwipeOptimizeUtils.canShowSwipeOptimization()) {
                    AppLogger.e(TAG, "click optimization btn: error, swipe optimization can not show.");
                    break;
                }
                AppLogger.d(TAG, "click btn: swipe optimization");
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                    if (TextUtils.equals("10", mifareCardInfo.cardStatus)) {
                        return;
                    }
                    MifareActionTracker.openSwipeOptimization(mifareCardInfo, getActivity());
                }
                break;
            //点击删卡
            case 5:
                AppLogger.d(TAG, "点击删卡");
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                    // A card with status "-12" is deleted in place through showDeleteCardDialog.
                    // Any other status goes to the routed deletion screen, carrying the card
                    // parcel and its sector data uuid.
                    if ("-12".equals(mifareCardInfo.cardStatus)) {
                        showDeleteCardDialog(mifareCardInfo);
                    } else {
                        ARouter.getInstance().build("/mifare/DeleteMifareInfoActivity")
                                .withString("extra_key_mifare_remote_type", "1")
                                .withString("extra_key_mifare_selector_data_uuid", mifareCardInfo.sectorDataUuid)
                                .withParcelable("extra_key_delete_card_info", mifareCardInfo)
                                .navigation(mBaseActivity);
                    }
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "7", mifareCardInfo.aid);
                }
                break;
            //点击更多
            case 8:
                AppLogger.d(TAG, "点击更多");
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                    Intent intent = new Intent(mBaseActivity, MoreActivity.class);
                    intent.putExtra("aid", mifareCardInfo.aid);
                    startActivity(intent);
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "2", mifareCardInfo.aid);
                }
                break;
            //点击备份门禁卡
            case 3:
                AppLogger.d(TAG, "click mifare card backup");
                if (mCardInfoList != null && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                    // The list can hold null entries, so the selected card is checked before its
                    // fields are read. Status "10" leaves before the backup screen opens or
                    // anything is reported.
                    if (mifareCardInfo == null) {
                        AppLogger.e(TAG, "click mifare card backup, but mifareCardInfo is null.");
                        return;
                    }
                    if (TextUtils.equals("10", mifareCardInfo.cardStatus)) {
                        return;
                    }
                    Intent intent = new Intent(mBaseActivity, MifareBackupActivity.class);
                    intent.putExtra("extra.uid", mifareCardInfo.getCardId());
                    startActivity(intent);
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "14", mifareCardInfo.aid);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新当前卡片
     */
    @Override
    public void refreshCurrentCard() {
        // Re-applies icons, status view and reminders for the page on screen.
        // updateKeyItemsForCard skips rebuilding the icon list when the aid equals mLastAid, but
        // the enable states are still re-applied.
        if (mViewPager != null) {
            updateCardAtIndex(mCardInfoList, mViewPager.getCurrentItem());
        }
    }


    /**
     * Scroll callbacks from CardScrollListener are left empty; this page does not react to them.
     */
    @Override
    public void onScrollChanged(View nestedScrollCardView, int l, int t, int scrollX, int scrollY) {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollReset() {
    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void onAlphaChanged(float currentAlpha) {

    }

    /**
     * 接收 apdu 返回结果
     */
    public class MifareApduReceiver extends BroadcastReceiver {
        private MifareApduReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception in the handler is caught and logged, so it never leaves onReceive.
            try {
                String bizType = intent.getStringExtra("extra.bizType");
                String actionName = intent.getAction();
                AppLogger.d(TAG, "onReceive: bizType = " + bizType + ", action = " + actionName);
                // bizType "6", "10" or "12", logged as a creation success, finishes the host at
                // once, whatever the card list holds.
                if ("action.apdu.success".equals(actionName)
                        && ("6".equals(bizType)
                        || "10".equals(bizType)
                        || "12".equals(bizType))) {
                    AppLogger.d(TAG, "onReceive: receive create mifare success");
                    if (mBaseActivity != null) {
                        mBaseActivity.finish();
                    }
                } else if ("action.apdu.success".equals(actionName) && ("7".equals(bizType)
                        || "13".equals(bizType))) {
                    AppLogger.d(TAG, "onReceive: receive delete mifare success");
                    // For "7" or "13", logged as a deletion, the decision uses the list as it
                    // stood before any reload. With two or more cards the host stays open; with
                    // one card, none or no list loaded it finishes. For example, two cards means
                    // stay, one card means finish.
                    if (mCardInfoList != null && mCardInfoList.size() > 1) {
                        AppLogger.d(TAG, "onReceive: needn't to finish activity");
                    } else {
                        AppLogger.d(TAG, "onReceive: the last card is deleted, finish activity");
                        //删除了最后一张卡之后，退出详情页面
                        if (mBaseActivity != null) {
                            mBaseActivity.finish();
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.e(TAG, "onReceive: Exception = " + e.getMessage());
            }
        }
    }

    /**
     * 处理deeplink过来
     */
    public void handleDeeplink(boolean isDeeplink, int deeplinkType) {
        // Only deeplink type 1 re-queries, using the current mAid and mCardStatus, and only once
        // mInfoViewModel exists. Every deeplink shows the max-card toast, whatever its type.
        if (isDeeplink) {
            if (deeplinkType == 1) {
                AppLogger.d(TAG, "来自deepLink或消息推送请求列表,刷新需要--执行onNewIntent");
                if (null != mInfoViewModel) {
                    mInfoViewModel.queryInstalledCards(mAid, mCardStatus);
                }
            }
            ToastUtils.showToast(getString(StringRes.max_card_reminder));
        }
    }

    /**
     * 处理deeplink过来重新获取数据
     */
    public void onNewDeeplinkIntent(Intent intent, int deeplinkType) {
        // Replaces mAid and mCardStatus with the new intent's extras, which are null when absent.
        // It then refreshes the NFC button state and defers to handleDeeplink. The deeplink type
        // comes from the caller, not the intent. Failures are logged and swallowed.
        try {
            mAid = intent.getStringExtra("aid");
            mCardStatus = intent.getStringExtra("cardStatus");
            boolean isDeeplink = intent.getBooleanExtra("extra.from.deeplink", false);
            AppLogger.d(TAG, "mAid: " + mAid + " mCardStatus: " + mCardStatus + " isDeeplink: " + isDeeplink);
            if (!TextUtils.isEmpty(mCardStatus)) {
                updateCardStatusReminder(mCardStatus, "10");
            }
            handleDeeplink(isDeeplink, deeplinkType);
        } catch (Exception e) {
            AppLogger.e(TAG, "getDeepLinkMaxCard: Exception = " + e.getMessage());
        }
    }

    private static void reportMaxCardChoice(int mifareCardsNum, String editType) {
        Map<String, String> map = new HashMap<>(1);
        // The card count is sent as a decimal string, for example 5 becomes "5".
        map.put("mk_pop_type", Integer.toString(mifareCardsNum));
        map.put("pop_button_type", editType);
        StatisticsUtils.reportEvent("249|002|01|033", map, 2);
    }

    private static void reportMaxCardShow(int mifareCardsNum) {
        Map<String, String> map = new HashMap<>(1);
        map.put("mk_pop_type", Integer.toString(mifareCardsNum));
        StatisticsUtils.reportEvent("249|001|02|033", map, 1);
    }

    /**
     * 达到NFC卡的最大数时，弹出弹框进行警告提示
     */
    public void showMaxCardDialog(int mifareCardsNum) {
        // OK is the only button. Pressing it dismisses the dialog and reports choice "1" with the
        // same card count that the exposure report carried.
        mDialogMaxMifareReminder = new CarKeyDialogBuilder(mBaseActivity);
        mDialogMaxMifareReminder.setMessage(StringResUtil.getString(StringRes.max_card_reminder));
        mDialogMaxMifareReminder.setPositiveButton(StringResUtil.getString(StringRes.dialog_ok),
                new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.d(TAG, "ok set max mifare card");
                        mDialogMaxMifareReminder.dismiss();
                        reportMaxCardChoice(mifareCardsNum, "1");
                    }
                });
        mDialogMaxMifareReminder.create().show();
        reportMaxCardShow(mifareCardsNum);
    }

    /**
     * 打开门禁卡开通页
     */
    public void toOpenMifareCardActivity() {
        // The limit is only checked when cards are loaded. With no list, or an empty one,
        // KeyListActivity opens directly. With one card its aid is reported, with more a list-show
        // event is reported.
        if (mCardInfoList != null && !mCardInfoList.isEmpty()
                && mViewPager != null) {
            int cardNum = mCardInfoList.size();
            if (cardNum == 1) {
                MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                reportAccessCardIdFinal(mifareCardInfo.aid);
            } else {
                reportCardListShow();
            }
            int maxOpenCardCount = MifareLimitConfig.getMaxOpenCardCount();
            AppLogger.d(TAG, "toOpenMifareCardActivity: cardCount = " + cardNum + ", maxOpenCardCount = " + maxOpenCardCount);
            // 判断是否超过设置的数值
            if (cardNum >= maxOpenCardCount) {
                showMaxCardDialog(cardNum);
                return;
            }
        }
        AppLogger.d(TAG, "toOpenMifareCardActivity");
        Intent intent = new Intent(mBaseActivity, KeyListActivity.class);
        startActivity(intent);
    }

    public void onBackClicked() {
        // Only reports the back tap for the selected card. The caller performs the actual
        // navigation.
        AppLogger.d(TAG, "点击返回");
        if (mCardInfoList != null && !mCardInfoList.isEmpty()
                && mViewPager != null
                && mCardInfoList.size() > mViewPager.getCurrentItem()) {
            MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
            CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "10", mifareCardInfo.aid);
        }
    }

    @Override
    public void onShowReminder(String aid) {
        showEncryptedReminder(aid);
    }

    /**
     * 刷卡优化有数据时，显示二级提示气泡
     *
     * @param aid
     */
    private void showEncryptedReminder(String aid) {
        //防止出现空指针的情况
        if (TextUtils.isEmpty(aid)) {
            AppLogger.d(TAG, "showEncryptedOptimizeReminder: aid is null or empty");
            return;
        }
        // Callbacks can arrive for a card that is not on screen, so the aid is compared with the
        // currently selected card.
        if (mCardInfoList == null
                || mCardInfoList.isEmpty()
                || mViewPager == null
                || mViewPager.getCurrentItem() < 0
                || mViewPager.getCurrentItem() >= mCardInfoList.size()) {
            return;
        }
        MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
        if (mifareCardInfo == null) {
            AppLogger.d(TAG, "showEncryptedOptimizeReminder: mifareCardInfo is null");
            return;
        }
        //当刷卡优化的有数据的aid与当前显示卡片的aid一致且气泡未显示时，显示气泡区域
        if (aid.equals(mifareCardInfo.aid) && mHintLayoutSecond.getVisibility() != View.VISIBLE) {
            // The first reminder is hidden first, so at most one of the two bubbles is visible.
            // The visibility check above also stops repeated callbacks from reporting the exposure
            // again.
            mHintLayout.setVisibility(View.GONE);
            mHintLayoutSecond.setVisibility(View.VISIBLE);
            mHintLayoutSecond.setAlpha(1);
            String content = "";
            if (!TextUtils.isEmpty(mHintTextSecond.getText())) {
                content = mHintTextSecond.getText().toString();
            }
            // The reported text is the bubble's trimmed text. The encrypted flag is normalized to
            // "1" or "0", so null becomes "0", and then passed again unchanged.
            CardReporter.reportReminderShow(!TextUtils.isEmpty(content) ? content.trim() : "", mifareCardInfo.getCardId(),
                    "1".equals(mifareCardInfo.isEncrypted) ? "1" : "0",
                    mifareCardInfo.cardSource,
                    mifareCardInfo.isEncrypted);
        } else {
            AppLogger.d(TAG, "showEncryptedOptimizeReminder: aid isn't equal");
        }
    }

    @Override
    public void onHideReminder(String aid) {
        hideEncryptedReminder(aid);
    }

    /**
     * 刷卡优化无数据时，隐藏二级提示气泡
     *
     * @param aid
     */
    private void hideEncryptedReminder(String aid) {
        //防止出现空指针的情况
        if (TextUtils.isEmpty(aid)) {
            AppLogger.d(TAG, "hideEncryptedOptimizeReminder: aid is null or empty");
            return;
        }
        if (mCardInfoList == null
                || mCardInfoList.isEmpty()
                || mViewPager == null
                || mViewPager.getCurrentItem() < 0
                || mViewPager.getCurrentItem() >= mCardInfoList.size()) {
            return;
        }
        MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
        if (mifareCardInfo == null) {
            AppLogger.d(TAG, "hideEncryptedOptimizeReminder: mifareCardInfo is null");
            return;
        }
        //当刷卡优化的无数据的aid与当前显示卡片的aid一致时，隐藏气泡区域
        if (aid.equals(mifareCardInfo.aid)) {
            // After the second bubble is hidden, updateSecondReminder may bring the first reminder
            // back for the same card.
            mHintLayoutSecond.setVisibility(View.GONE);
            updateSecondReminder(mifareCardInfo);
        } else {
            AppLogger.d(TAG, "hideEncryptedOptimizeReminder: aid isn't equal");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(SilentShiftResultEvent event) {
        if (event == null) return;
        AppLogger.d(TAG, "SilentShiftResultEvent moduleType : " + event.moduleType
                + " moveType:" + event.moveType + " result: " + event.result);
        // Only results for module 101 move the selection to the event's aid. Results from any
        // module trigger a full reload with empty filter arguments, after which updateViewWithData
        // reselects by mAid.
        if (101 == event.moduleType) {
            mAid = event.aid;
        }
        if (null != mInfoViewModel) {
            mInfoViewModel.queryInstalledCards("", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MifareListEvent event) {
        if (event == null) {
            return;
        }
        // Types 2, 3, 4 and 7 set mAid so the reload lands on the affected card. Types 1 and 6
        // reload and keep the current selection. Type 1 from the first page and all unlisted types
        // are ignored.
        if (event.eventType == 1) {
            if (!event.firstPage) {
                AppLogger.d(TAG, "来自服务器请求了已安装卡列表（门禁卡详情）");
                if (null != mInfoViewModel) {
                    mInfoViewModel.queryInstalledCards("", "");
                }
            } else {
                AppLogger.d(TAG, "忽略首页的刷新（因为会同步重复两次）,首页的获取只为库表查询，无需去刷新");
            }
        } else if (event.eventType == 2) {
            AppLogger.d(TAG, "来自库表请求开或删卡或亲邻权限变更了已安装卡列表（门禁卡详情）" + event.bizType);
            mAid = event.aid;
            if (null != mInfoViewModel) {
                mInfoViewModel.queryInstalledCards("", "");
            }
        } else if (event.eventType == 3) {
            AppLogger.d(TAG, "来自库表请求编辑了已安装卡列表（门禁卡详情）");
            // A type-3 event that did not come from the first page finishes the host instead of
            // reloading.
            if (!event.firstPage) {
                if (mBaseActivity != null) {
                    mBaseActivity.finish();
                }
                return;
            }
            mAid = event.aid;
            if (null != mInfoViewModel) {
                mInfoViewModel.queryInstalledCards("", "");
            }
        } else if (event.eventType == 4) {
            AppLogger.d(TAG, "来自库表请求录入空白卡成功（门禁卡详情）");
            mAid = event.aid;
            if (null != mInfoViewModel) {
                mInfoViewModel.queryInstalledCards("", "");
            }
        } else if (event.eventType == 7) {
            AppLogger.d(TAG, "来自库表请求超级门禁卡实名成功（门禁卡详情）");
            mAid = event.aid;
            if (null != mInfoViewModel) {
                mInfoViewModel.queryInstalledCards("", "");
            }
        } else if (event.eventType == 6) {
            //卡片跟随账号迁移后，刷新数据
            AppLogger.d(TAG, "来自卡片跟随账号迁移完成（门禁卡详情）");
            if (null != mInfoViewModel) {
                mInfoViewModel.queryInstalledCards("", "");
            }
        } else {
            AppLogger.d(TAG, "来自服务请求已安装卡列表（门禁卡详情）--考虑请求的频次，其他事件(包含过期卡面)无需去刷新");
        }
    }


    /**
     * 显示删除卡对话框
     */
    private void showDeleteCardDialog(MifareCardInfo card) {
        // Deletes the selected card only after the user confirms in a dialog. Both buttons report
        // the choice with the card's source, sector uuid and button label.
        CarKeyDialogBuilder deleteCardDialog = new CarKeyDialogBuilder(getActivity());
        deleteCardDialog.setTitleRes(StringRes.delete_card_dialog_title)
                .setMessageRes(StringRes.delete_card_dialog_message)
                .setPositiveButtonRes(StringRes.delete_card_dialog_confirm, new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeletionReporter.reportDialogClick(card.cardSource, card.sectorDataUuid,
                                getString(StringRes.delete_card_dialog_confirm));
                        // 触发删除
                        MifareService.deleteCard(card.aid);
                        // 判断是否为最后一张卡
                        if (mCardInfoList == null || mCardInfoList.size() <= 1) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                                return;
                            }
                        }
                        // 不是最后一张卡需要去刷新数据
                        mAid = card.aid;
                        if (mInfoViewModel != null) {
                            mInfoViewModel.queryInstalledCards("", "");
                        }
                    }
                })
                .setNegativeButtonRes(StringRes.dialog_cancel, new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeletionReporter.reportDialogClick(card.cardSource, card.sectorDataUuid,
                                getString(StringRes.dialog_cancel));
                        dialog.dismiss();
                    }
                })
                .setButtonStyle(-3);
        if (!deleteCardDialog.isShowing()) {
            // The exposure is reported together with show(), so each opening is counted once.
            DeletionReporter.reportDialogShow(card.cardSource, card.sectorDataUuid);
            deleteCardDialog.show();
        }
    }


    /**
     * 更新对应观察者→页面视图数据
     */
    private void observeViewModelData() {
        // Observed with the host activity as lifecycle owner. isSameList drops deliveries equal to
        // the current list, so a repeated identical result does not rebuild the pager or reset the
        // page.
        mInfoViewModel.getInstallCardLiveData().observe(mBaseActivity, new Observer<List<MifareCardInfo>>() {
            @Override
            public void onChanged(@Nullable List<MifareCardInfo> mifareCardInfos) {
                AppLogger.d(TAG, "getInstallCardObservableData: size = " + (mifareCardInfos == null ? 0 : mifareCardInfos.size()));
                if (!BannerCacheUtils.isSameList(mCardInfoList, mifareCardInfos)) {
                    mCardInfoList = mifareCardInfos;
                    // The reminder helper gets the new list before updateViewWithData, which calls
                    // back into it through updateRemindersForCard.
                    mEncryptedOptimizeReminder.setCardList(mCardInfoList);
                    updateViewWithData();
                }
            }
        });

        // The feature switch is read once, here. If it is off at this point, location tips are
        // never observed for this fragment.
        if (FeatureSwitch.isLocationTipsEnabled()) {
            mInfoViewModel.getShowLocationTipsList().observe(mBaseActivity, new Observer<List<String>>() {
                @Override
                public void onChanged(List<String> serviceList) {
                    AppLogger.d(TAG, "getShowLocationTipsList: size = " + serviceList.size());
                    showLocationTips(serviceList);
                }
            });
        }

        mBaseBannerViewModel.getBannerLiveData().observe(mBaseActivity, new Observer<ReturnMsg<CommonCardBannerList>>() {
            @Override
            public void onChanged(@Nullable ReturnMsg<CommonCardBannerList> returnMsgCardsBeannerData) {
                // Success needs code "0", a non-null payload and a first banner group with at
                // least one entry. Every other outcome hides the grid and clears the cache at the
                // end of the method.
                if (returnMsgCardsBeannerData != null && "0".equals(returnMsgCardsBeannerData.code)) {
                    if (returnMsgCardsBeannerData.data != null) {
                        if (returnMsgCardsBeannerData.data.bannerListRespVos != null
                                && returnMsgCardsBeannerData.data.bannerListRespVos.size() > 0) {
                            if (returnMsgCardsBeannerData.data.bannerListRespVos.get(0) != null
                                    && returnMsgCardsBeannerData.data.bannerListRespVos.get(0).bannerRespVos != null
                                    && returnMsgCardsBeannerData.data.bannerListRespVos.get(0).bannerRespVos.size() > 0) {
                                // With no card loaded yet, the grid is hidden and the method
                                // returns before the cache is cleared, so any earlier cached
                                // payload survives.
                                if (mViewPager == null || null == mCardInfoList || mCardInfoList.isEmpty()) {
                                    if (mBannerGridLayout != null) {
                                        mBannerGridLayout.setVisibility(View.GONE);
                                    }
                                    return;
                                }
                                // The payload is stored and cached, and rendering is left to
                                // FragmentHandler, which reads it back through
                                // initMifareBannerData.
                                mOriginalCommonCardBannerList = returnMsgCardsBeannerData.data;
                                BannerCacheUtils.setCache(mOriginalCommonCardBannerList);
                                mHandler.sendEmptyMessage(MSG_SHOW_BANNER_REPORT);
                                return;
                            } else {
                                AppLogger.d(TAG, "get discount life success : bannerRespVos is null or size is 0 ");
                                if (mBannerGridLayout != null) {
                                    mBannerGridLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            AppLogger.d(TAG, "get discount life success : bannerListRespVos is null or size is 0 ");
                            if (mBannerGridLayout != null) {
                                mBannerGridLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        AppLogger.d(TAG, "get discount life success : data is null ");
                        if (mBannerGridLayout != null) {
                            mBannerGridLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    AppLogger.d(TAG, "get discount life fail : code is not 0 ");
                    if (mBannerGridLayout != null) {
                        mBannerGridLayout.setVisibility(View.GONE);
                    }
                }
                // Reached only on failure paths, because the success path returns earlier.
                BannerCacheUtils.setCache(null);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy");
        // The receiver is unregistered here and not in onDestroyView, matching its registration in
        // onCreate.
        if (mApduReceiver != null) {
            LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(mApduReceiver);
        }
        if (mHandler != null) {
            // Removes the delayed power-key message and any pending banner message, so neither
            // runs after destruction. Clearing the reference means a handler kept alive elsewhere
            // cannot reach this fragment either.
            mHandler.removeCallbacksAndMessages(null);
            if (mHandler.fragmentRef != null) {
                mHandler.fragmentRef.clear();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // mEncryptedOptimizeReminder is created in onCreate, so it is present when onDestroy runs.
        mEncryptedOptimizeReminder.release();
    }

    private void reportCardListShow() {
        StatisticsUtils.reportEvent("173|002|01|033", null, 2);
    }

    private void reportAccessCardIdFinal(String accessCardId) {
        Map<String, String> map = new HashMap<>(1);
        map.put("access_card_id", accessCardId);
        StatisticsUtils.reportEvent("172|005|01|033", map, 2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this forces the next updateKeyItemsForCard to rebuild and re-report the icons
        // after a resume, even for the same card.
        mLastAid = null;
        AppLogger.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.d(TAG, "onResume");
        // On every resume this reports the card count, schedules the power-key check 400 ms later,
        // refreshes location tips when enabled and the pager has cards, and may rebuild the page
        // for the festival.
        reportCardCount();
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_DOUBLE_POWER_KEY_DIALOG, 400);
        if (FeatureSwitch.isLocationTipsEnabled() && null != mCardAdapter && (mCardAdapter.getItemCount() > 0)) {
            AppLogger.d(TAG, "mAidCurrent： " + mAidCurrent);
            mInfoViewModel.refreshLocationTips();
        }
        refreshFestivalEvent();
    }

    private void reportCardCount() {
        // No report before the first list arrives or when it is empty. Several cards send one
        // joined aid list, and a single card sends its own aid.
        if (mCardInfoList == null || mCardInfoList.isEmpty()) {
            return;
        }

        if (mCardInfoList.size() > 1) {
            reportAccessCardInfo();
        } else {
            reportAccessCardIdOnce(mCardInfoList.get(0).aid);
        }
    }


    private void reportAccessCardInfo() {
        if (mCardInfoList == null || mCardInfoList.size() < 2) {
            return;
        }
        // Joins every aid with commas. Example: aids A1, A2 and A3 give "A1,A2,A3," before the
        // trailing comma is removed.
        StringBuilder cardIdBuilder = new StringBuilder();
        for (MifareCardInfo cardInfo : mCardInfoList) {
            cardIdBuilder.append(cardInfo.aid).append(",");
        }
        // Safe only because the size guard above guarantees at least two entries, so the builder
        // is never empty here.
        cardIdBuilder.delete(cardIdBuilder.length() - 1, cardIdBuilder.length());
        Map<String, String> map = new HashMap<>(1);
        map.put("access_card_info", cardIdBuilder.toString());
        StatisticsUtils.reportEvent("173|001|02|033", map, 1);
    }

    private void reportAccessCardIdOnce(String accessCardId) {
        Map<String, String> map = new HashMap<>(1);
        map.put("access_card_id", accessCardId);
        StatisticsUtils.reportEvent("172|001|02|033", map, 1);
    }

    private void updateCardAdapter() {
        // Builds a fresh adapter over the current list without touching the page indicator or the
        // page callback. The stored index is then restored without animation. mCardInfoList is
        // passed as it stands, null included.
        mCardAdapter = new MifareCardListCardBagCommonAdapter(mBaseActivity, mCardInfoList);
        mCardAdapter.setLocationTips(mInfoViewModel.getLocationTips());
        mViewPager.setAdapter(mCardAdapter);
        RecyclerView.Adapter pagerAdapter = mViewPager.getAdapter();
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (mAidCurrent != -1 && null != mViewPager) {
            mViewPager.setCurrentItem(mAidCurrent, false);
        }
    }

    private void updateLayoutForWindow() {
        // The icon grid's width is the display width minus the platform width dimension. For
        // example, a 1080 px screen and a 120 px dimension give 980 px.
        CardListLayoutUtils.setPagerPadding(mBaseActivity, mViewPager,
                mBaseActivity.getResources().getDimensionPixelSize(DimenRes.transit_mifare_card_page_pend));
        CardListLayoutUtils.setRecyclerWidth(mBaseActivity, mRecyclerView,
                mBaseActivity.getResources().getDisplayMetrics().widthPixels
                        - getResources().getDimensionPixelSize(DimenRes.transit_card_detail_key_flatform_width));
        // Before the first list arrives (mCardInfoList null) there is nothing to lay out; the
        // list observer calls updateViewWithData, which finishes the host on an empty list.
        if (mCardInfoList != null) {
            updateViewWithData();
        }
        MultiWindowUtils.ActivityWindowState activityWindowState = MultiWindowUtils.getActivityWindowState(getActivity());
        AppLogger.d(TAG, "activityWindowState: " + activityWindowState);
        int bannerWidth;
        int textWidth;
        // Reminder widths follow the window state: half-size values for HORIZONTAL_ONE_SECOND and
        // third-size values for HORIZONTAL_ONE_THIRD. HORIZONTAL_TWO_THIRDS and every other state
        // use the default values.
        if (activityWindowState == MultiWindowUtils.ActivityWindowState.HORIZONTAL_ONE_SECOND) {
            bannerWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_width_half);
            textWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_text_width_half);
        } else if (activityWindowState == MultiWindowUtils.ActivityWindowState.HORIZONTAL_TWO_THIRDS) {
            bannerWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_width_default);
            textWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_text_width_default);
        } else if (activityWindowState == MultiWindowUtils.ActivityWindowState.HORIZONTAL_ONE_THIRD) {
            bannerWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_width_third);
            textWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_text_width_third);
        } else {
            bannerWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_width_default);
            textWidth = mBaseActivity.getResources().getDimensionPixelSize(DimenRes.reminder_text_width_default);
        }
        AppLogger.d(TAG, "width: " + bannerWidth);
        setReminderWidths(bannerWidth, textWidth);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the pager layout is reset. Foldables and multi-window
        // re-query the cards for mAid, then the banners and the adapter are rebuilt and the widths
        // recomputed.
        super.onConfigurationChanged(newConfig);
        AppLogger.d(TAG, "onConfigurationChanged");
        CardListLayoutUtils.resetPagerLayout(mBaseActivity, mViewPager);
        if (DeviceUtils.isFoldable() || MultiWindowUtils.isInMultiWindow(mBaseActivity)) {
            if (null != mInfoViewModel) {
                mInfoViewModel.queryInstalledCards(mAid, "");
            }
        }
        initMifareBannerData();
        // Rebuilds the adapter immediately over the current list. The re-query above only lands
        // later, through the card observer.
        updateCardAdapter();
        if (null == mCardAdapter) {
            return;
        }
        updateLayoutForWindow();
        mCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.d(TAG, "onCreate");
        // Runs before onCreateView. The receiver and EventBus are live first, then arguments are
        // read, and then refreshKeyItems builds the icon list that bindViews hands to the adapter.
        // The reminder helper must exist before the card observer fires.
        registerReceiverAndBus();
        initBundle();
        refreshKeyItems();
        mEncryptedOptimizeReminder = new MifareEncryptedOptimizeReminder(mBaseActivity, this,
                false);
    }

    private void initListener() {
        AppLogger.d(TAG, "initListener-->");
        mNfcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NFC button, shown only for status "10" cards, opens the white-card entrance
                // for the selected card's aid.
                if (ClickUtils.isFastClick(TAG)) {
                    return;
                }
                AppLogger.d(TAG, "点击去录入");
                if (mCardInfoList != null
                        && !mCardInfoList.isEmpty()
                        && mViewPager != null
                        && mCardInfoList.size() > mViewPager.getCurrentItem()) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
                    Intent intent2 = new Intent(mBaseActivity, WhiteCardEntranceActivity.class);
                    intent2.putExtra("extra.show.white_card.record.entrance", true);
                    intent2.putExtra("aid", mifareCardInfo.aid);
                    startActivity(intent2);
                    CardReporter.reportIconClick(mifareCardInfo.isEncrypted, "3", mifareCardInfo.aid);
                }
            }
        });
        mHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(TAG)) {
                    return;
                }
                // Without TalkBack this listener does nothing, and taps reach only the link span
                // set up in initFirstReminder. With TalkBack, activating the whole text does what
                // the link does.
                if (!TalkbackUtils.isTalkbackEnabled()) {
                    return;
                }
                String firstPart = getString(StringRes.reminder_tip);
                String linkText = getString(StringRes.reminder_link);
                final String fullText = firstPart + linkText;
                onPolicyLinkClick(fullText, linkText);
            }
        });

        mHintTextSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(TAG)) {
                    return;
                }
                // Same rule as the first reminder: only with TalkBack does a tap on the whole text
                // open the optimization screen.
                if (!TalkbackUtils.isTalkbackEnabled()) {
                    return;
                }
                String firstPart = getString(StringRes.optimize_reminder_tip);
                String linkText = getString(StringRes.optimize_reminder_link);
                final String fullText = firstPart + linkText;
                onDetailLinkClick(fullText, linkText);
            }
        });
    }

    public void setCardInfoList(List<MifareCardInfo> cardInfoList) {
        // Replaces the field only, with no view refresh. The card observer compares new deliveries
        // against it through isSameList, so an equal list set here makes the next identical
        // delivery be ignored.
        this.mCardInfoList = cardInfoList;
    }

    private void reportAccessCardIdCurrent(String accessCardId) {
        Map<String, String> map = new HashMap<>(1);
        map.put("access_card_id", accessCardId);
        StatisticsUtils.reportEvent("174|001|02|033", map, 1);
    }

    ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Fired by ViewPager2 on page changes, and called directly for page 0 by
            // updateViewWithData and showLocationTips.
            super.onPageSelected(position);
            if (mCardInfoList == null || mCardInfoList.isEmpty() || mViewPager == null) {
                return;
            }
            mAidCurrent = position;
            mViewPager.setCurrentItem(mAidCurrent, true);
            AppLogger.d(TAG, "门禁卡展开详情下标 : " + mViewPager.getCurrentItem() + " mAidCurrent: " + mAidCurrent);
            // Keeps mAid in step with the visible card, so later reloads and configuration changes
            // return to it.
            mAid = mCardInfoList.get(mViewPager.getCurrentItem()).aid;
            updateCardAtIndex(mCardInfoList, mViewPager.getCurrentItem());
            // The banner re-render and the card exposure report run only once banner data has been
            // loaded; without it, both are skipped.
            if (mOriginalCommonCardBannerList == null ||
                    mBannerRespList == null || mBannerRespList.size() == 0 || mBaseBannerViewModel == null) {
                return;
            }
            mHandler.sendEmptyMessage(MSG_SHOW_BANNER_REPORT);
            //上报曝光
            reportAccessCardIdCurrent(mAid);
        }
    };

    private void setBannerCards(List<CardsBannerRspInfosBean> bannerRespVos) {
        // Takes at most the first four source entries and skips nulls, reporting each shown banner
        // with its source position. Example: [A, null, B, C, D] keeps A, B and C, reported as
        // positions 1, 3 and 4, and D is dropped.
        mBannerCards.clear();
        for (int i = 0; i < Math.min(bannerRespVos.size(), 4); i++) {
            CardsBannerRspInfosBean item = bannerRespVos.get(i);
            if (item != null) {
                mBannerCards.add(item);
                // A banner is still kept when no card is loaded; only its exposure report is
                // skipped.
                if (mCardInfoList == null || mViewPager == null) {
                    continue;
                }
                int item2 = mViewPager.getCurrentItem();
                if (item2 >= 0 && mCardInfoList.size() > item2 && mCardInfoList.get(item2) != null) {
                    CardReporter.reportBannerShow(item.taskId, item.picLink, i + 1,
                            item.title, mCardInfoList.get(item2).aid);
                }
            }
        }
    }

    private void updateCardAtIndex(List<MifareCardInfo> mifareCardInfoArrayList, int index) {
        // index is not range-checked here; callers pass the current page. The checks run in a
        // fixed order: the first matching condition decides the icon states, and then the status
        // view and reminders are updated.
        if (mifareCardInfoArrayList == null
                || mifareCardInfoArrayList.size() <= 0
                || mifareCardInfoArrayList.get(index) == null) {
            AppLogger.d(TAG, "mifareCardInfo (size is 0) or null: ");
            return;
        }
        MifareCardInfo mifareCardInfo = mifareCardInfoArrayList.get(index);

        updateKeyItemsForCard(mifareCardInfo);
        // The shift state for module 101 is checked before the card's own fields. States "-10" and
        // "-11" lock every icon, and "-12" leaves only item 5 enabled.
        String shiftCardState = SilentShiftReceiver.getInstance()
                .getShiftCardState(101, mifareCardInfo.aid);
        AppLogger.d(TAG, "shiftCardState: " + shiftCardState);
        if ("-10".equals(shiftCardState)
                || "-11".equals(shiftCardState)) {
            setAllKeyItemsState(false);
        } else if ("-12".equals(shiftCardState)) {
            setKeyItemStateById(false, 5);
        } else if ("2".equals(mifareCardInfoArrayList.get(index).noticeStatus)) {
            setAllKeyItemsState(false);
        } else if ("4".equals(mifareCardInfoArrayList.get(index).cardStatus)) {
            setAllKeyItemsState(false);
        } else if (!Objects.equals(AccountUtils.getOpenId(),
                mifareCardInfoArrayList.get(index).openid)) {
            setAllKeyItemsState(false);
        } else if ("9".equals(mifareCardInfoArrayList.get(index).cardStatus)) {
            setAllKeyItemsState(false);
        } else if ("12".equals(mifareCardInfoArrayList.get(index).cardStatus)) {
            setKeyItemsForCardStatus();
        } else if ("6".equals(mifareCardInfoArrayList.get(index).cardStatus)) {
            setAllKeyItemsState(true);
        } else if ("7".equals(mifareCardInfoArrayList.get(index).cardStatus)
                || "8".equals(mifareCardInfoArrayList.get(index).cardStatus)) {
            setAllKeyItemsState(true);
        } else {
            if (mifareCardInfoArrayList.get(index).getExpireState() == 1) {
                setAllKeyItemsState(true);
            } else {
                setAllKeyItemsState(true);
            }
        }
        // Resets any vertical offset left on the icon grid.
        if (mRecyclerView != null) {
            mRecyclerView.setTranslationY(0);
        }
        // Runs after the branches above, so status "10" cards and white cards end with item 1
        // disabled even when a branch enabled everything.
        updateCardStatusView(mifareCardInfo);
        updateRemindersForCard(mifareCardInfo);
    }

    /**
     * 根据当前aid对应的卡片刷新图标列表
     */
    private void refreshKeyItems() {
        // Picks the card whose aid equals mAid. The card is null when no list is loaded, mAid is
        // empty or no card matches. The result only replaces mKeyItemList and is not pushed to the
        // adapter here.
        MifareCardInfo card = null;
        if (mCardInfoList != null && !TextUtils.isEmpty(mAid)) {
            for (MifareCardInfo info : mCardInfoList) {
                if (info.aid.equals(mAid)) {
                    card = info;
                    break;
                }
            }
        }
        mKeyItemList = MifareDetailIconManager.Companion.buildKeyItems(card, mCardInfoList, this);
    }

    private void updateKeyItemsForCard(MifareCardInfo card) {
        // The same aid as last time means the icons are already built. onPause clears mLastAid to
        // force a rebuild.
        if (TextUtils.equals(mLastAid, card.aid)) {
            return;
        }
        mKeyItemList = MifareDetailIconManager.Companion.buildKeyItems(card, mCardInfoList, this);
        reportKeyItems(mKeyItemList);
        mKeyItemAdapter.setItems(mKeyItemList);
        mKeyItemAdapter.setFestivalMode(mIsTempSpringFestivalEvent);
        mKeyItemAdapter.notifyDataSetChanged();
        mLastAid = card.aid;
    }

    private void reportKeyItems(List<KeyItemAdapter.KeyItem> keyItems) {
        if (keyItems == null || keyItems.isEmpty()) {
            return;
        }
        for (KeyItemAdapter.KeyItem keyItem : keyItems) {
            CardReporter.reportKeyItemShow(keyItem);
        }
    }

    /**
     * 除id为1的图标外，其他图标全部可用
     */
    private void setKeyItemsForCardStatus() {
        // With status "12", every icon except id 1 is enabled. Nothing changes when the list is
        // null or empty.
        if (mKeyItemList != null && mKeyItemList.size() > 0) {
            for (KeyItemAdapter.KeyItem keyItem : mKeyItemList) {
                if (keyItem == null) continue;
                if (keyItem.getId() == 1) {
                    keyItem.setEnabled(false);
                } else {
                    keyItem.setEnabled(true);
                }
            }
            if (mKeyItemAdapter != null) {
                mKeyItemAdapter.setItems(mKeyItemList);
                mKeyItemAdapter.setFestivalMode(mIsTempSpringFestivalEvent);
                mKeyItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新 单张 卡片对应气泡
     *
     * @param mifareCardInfo
     */
    private void updateRemindersForCard(MifareCardInfo mifareCardInfo) {
        // With optimization data, the first reminder and the scene banner are hidden. Without it,
        // the second bubble is hidden and updateSecondReminder decides the first. The scene banner
        // then shows only when the first reminder is not visible, so at most one of the two is on
        // screen.
        boolean encryptedOptimizeResult = mEncryptedOptimizeReminder.hasOptimizeData(mifareCardInfo.aid);
        if (encryptedOptimizeResult) {
            // 刷卡优化有数据
            mHintLayout.setVisibility(View.GONE);
            if (mMifareSceneBannerDealer != null) {
                mMifareSceneBannerDealer.hide();
            }
        } else {
            // 刷卡优化无数据
            mHintLayoutSecond.setVisibility(View.GONE);
            updateSecondReminder(mifareCardInfo);
            if (mHintLayout.getVisibility() == View.VISIBLE) {
                // 提示气泡正在显示时，隐藏场景Banner
                if (mMifareSceneBannerDealer != null) {
                    mMifareSceneBannerDealer.hide();
                }
            } else {
                // 提示气泡未显示时，处理场景Banner
                getSceneBannerDealer().show(mifareCardInfo);
            }
        }
    }

    private void updateCardStatusView(MifareCardInfo mifareCardInfo) {
        // Status "10" and white cards disable item 1. The NFC button is visible only for status
        // "10" and hidden for everything else.
        if (!TextUtils.isEmpty(mifareCardInfo.cardStatus)
                && "10".equals(mifareCardInfo.cardStatus)) {
            setKeyItemState(1, false);
        } else if (MifareService.isWhiteCard(mifareCardInfo)) {
            setKeyItemState(1, false);
        }
        if (null == mNfcButton) {
            return;
        }
        if (!TextUtils.isEmpty(mifareCardInfo.cardStatus) && "10".equals(mifareCardInfo.cardStatus)) {
            mNfcButton.setVisibility(View.VISIBLE);
        } else {
            mNfcButton.setVisibility(View.GONE);
        }
    }

    private void updateSecondReminder(MifareCardInfo mifareCardInfo) {
        // Toggles the first reminder layout (mHintLayout) for the card, based on
        // MifareCardManager.shouldShowReminder, and reports the exposure whenever it shows.
        if (null == mifareCardInfo) {
            return;
        }
        if (MifareCardManager.getInstance().shouldShowReminder(mifareCardInfo)) {
            mHintLayout.setVisibility(View.VISIBLE);
            mHintLayout.setAlpha(1);
            String content = "";
            if (!TextUtils.isEmpty(mHintText.getText())) {
                content = mHintText.getText().toString();
            }
            CardReporter.reportReminderShow(!TextUtils.isEmpty(content) ? content.trim() : "", mifareCardInfo.getCardId(),
                    "1".equals(mifareCardInfo.isEncrypted) ? "1" : "0",
                    mifareCardInfo.cardSource,
                    mifareCardInfo.isEncrypted);
        } else {
            mHintLayout.setVisibility(View.GONE);
        }
    }


    private void updateCardStatusReminder(String cardStatus, String newCardStatus) {
        // Both callers pass "10" as newCardStatus. For example, status "10" disables item 1 and
        // shows the NFC button, while "6", null or empty hide the button.
        AppLogger.d(TAG, "cardStatus:  " + cardStatus + "  cardNoRecordStatus: " + newCardStatus);
        if (!TextUtils.isEmpty(cardStatus)) {
            //包含卡片模拟态"10"
            if (newCardStatus.equals(cardStatus)) {
                setKeyItemState(1, false);
            }
        }
        if (null == mNfcButton) {
            return;
        }
        if (!TextUtils.isEmpty(cardStatus)) {
            //包含卡片模拟态"10"
            if (newCardStatus.equals(cardStatus)) {
                mNfcButton.setVisibility(View.VISIBLE);
            } else {
                mNfcButton.setVisibility(View.GONE);
            }
        } else {
            mNfcButton.setVisibility(View.GONE);
        }

    }

    /**
     * 显示位置信息
     *
     * @param serviceList 位置提示列表
     */
    private void showLocationTips(List<String> serviceList) {
        // Tips are stored on the adapter even when null, which is what LocationTipsEvent sends.
        // Re-setting the adapter makes the pages rebind with the new tips, and the stored page is
        // then reselected.
        if (null == mCardAdapter) {
            return;
        }
        mCardAdapter.setLocationTips(serviceList);
        if (mCardInfoList == null || mCardInfoList.isEmpty()) {
            return;
        }
        CardListLayoutUtils.resetPagerLayout(mBaseActivity, mViewPager);
        mViewPager.setAdapter(mCardAdapter);
        AppLogger.d(TAG, "门禁卡aid下标（1） : " + mAidCurrent);
        // The direct call covers page 0, where setCurrentItem would not report a selection.
        if (mAidCurrent == 0 && mPageChangeCallback != null) {
            mPageChangeCallback.onPageSelected(mAidCurrent);
        } else if (mViewPager != null) {
            mViewPager.setCurrentItem(mAidCurrent, false);
        }
        mCardAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAddLocationTips(LocationTipsEvent event) {
        // The event's contents are not read; the tips are simply cleared.
        showLocationTips(null);
    }

    /**
     * 显示banner宫格，不足两条时隐藏
     *
     * @param bannerRespVos
     */
    private void showBannerCards(String bannerType, List<CardsBannerRspInfosBean> bannerRespVos) {
        // A single banner is not shown: fewer than two entries, or none, hide the grid.
        if (bannerRespVos == null || bannerRespVos.size() < 2) {
            if (mBannerGridLayout != null) {
                mBannerGridLayout.setVisibility(View.GONE);
            }
            return;
        }

        // A ViewStub can be inflated only once, so inflation is tied to the grid field still being
        // null.
        if (mBannerGridLayout == null) {
            View view = mBannerStub.inflate();
            mBannerGridLayout = view.findViewById(IdRes.gridlayout);
            mBannerTitle = view.findViewById(IdRes.banner_title);
            mBanner1 = view.findViewById(IdRes.banner1);
            mBanner3 = view.findViewById(IdRes.banner3);
            mBanner2 = view.findViewById(IdRes.banner2);
            mBannerTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (mBannerGridLayout != null) {
            mBannerGridLayout.setVisibility(View.VISIBLE);
        }
        AppLogger.i(TAG, "bannerRespVos.size:: " + bannerRespVos.size());
        setBannerCards(bannerRespVos);
        showBannerView(bannerType);
    }

    /**
     * 展示宫格布局中banner的具体信息
     *
     * @param bannerType
     */
    private void showBannerView(String bannerType) {
        // All three layouts are hidden first, and only the one matching the banner count is then
        // handed to BannerViewUtils.
        if (mBanner1 != null) {
            mBanner1.setVisibility(View.GONE);
        }

        if (mBanner2 != null) {
            mBanner2.setVisibility(View.GONE);
        }

        if (mBanner3 != null) {
            mBanner3.setVisibility(View.GONE);
        }
        int titleRes = BannerRes.default_title;

        RelativeLayout targetLayout = getBannerLayout(mBannerCards.size());
        BannerViewUtils.showBanner(mBaseActivity, mBannerGridLayout, mBannerTitle, bannerType, targetLayout,
                titleRes, mBannerCards.size(), mBannerCards, new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(CardsBannerRspInfosBean bannerDetail, int position) {
                        // Clicks are ignored when no card is loaded, because the report needs the
                        // selected card's aid.
                        if (mCardInfoList == null
                                || mCardInfoList.isEmpty()
                                || mViewPager == null) {
                            return;
                        }
                        CardReporter.reportBannerClick("card", mCardInfoList.get(mViewPager.getCurrentItem()).aid,
                                bannerDetail.title, position + 1, bannerDetail.picLink, bannerDetail.taskId);
                        if (!TextUtils.isEmpty(bannerDetail.picLink)) {
                            // picLinkType "1" opens the link in the in-app web page with an empty
                            // title. Any other type is parsed as a URI and started in a new task.
                            // Failures, such as no activity accepting it, are caught and logged.
                            if ("1".equals(bannerDetail.picLinkType)) {
                                ARouter.getInstance().build("/common/base_web_activity")
                                        .withString("title", "")
                                        .withString("web_url", bannerDetail.picLink)
                                        .navigation(mBaseActivity);
                            } else {
                                try {
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(bannerDetail.picLink));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (null != mBaseActivity) {
                                        mBaseActivity.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    AppLogger.i(TAG, "setOnClickListener " + e.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    private void setReminderWidths(int size1, int size2) {
        // size1 sets both reminder layouts and size2 sets both reminder texts.
        ViewGroup.LayoutParams layoutParams1 = mHintLayout.getLayoutParams();
        layoutParams1.width = size1;
        mHintLayout.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = mHintLayoutSecond.getLayoutParams();
        layoutParams2.width = size1;
        mHintLayoutSecond.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3 = mHintText.getLayoutParams();
        layoutParams3.width = size2;
        mHintText.setLayoutParams(layoutParams3);

        ViewGroup.LayoutParams layoutParams4 = mHintTextSecond.getLayoutParams();
        layoutParams4.width = size2;
        mHintTextSecond.setLayoutParams(layoutParams4);
    }


    private RelativeLayout getBannerLayout(int bannerCardsNum) {
        // Maps the count to a layout: 2 gives mBanner1, 3 gives mBanner3 and 4 gives mBanner2. Any
        // other count returns null.
        switch (bannerCardsNum) {
            case 2:
                return mBanner1;
            case 3:
                return mBanner3;
            case 4:
                return mBanner2;
        }

        return null;
    }

    private void updateItemDecoration() {
        if (mSpaceDecoration != null) {
            mSpaceDecoration.updateSpacing(mBaseActivity, mRecyclerView);
        }
    }

    private void initMifareBannerData() {
        if (mBaseBannerViewModel == null) {
            AppLogger.d(TAG, "initMifareBannerData: mBaseBannerViewModel is null");
            return;
        }
        // Uses the stored payload and refreshes the cache from it. When nothing is stored, the
        // cache fills the field, and when the cache is also empty the method returns.
        if (mOriginalCommonCardBannerList == null) {
            if (BannerCacheUtils.getCache() == null) {
                AppLogger.d(TAG, "initMifareBannerData: mOriginalCommonCardBannerList and cache data is null");
                return;
            } else {
                AppLogger.d(TAG, "initMifareBannerData: cache data isn't null");
                mOriginalCommonCardBannerList = BannerCacheUtils.getCache();
            }
        } else {
            BannerCacheUtils.setCache(mOriginalCommonCardBannerList);
        }
        List<CardsBannerListRspInfosBean> bannerListRespVos = mOriginalCommonCardBannerList.bannerListRespVos;
        // Requires a non-empty first group. Its entries become mBannerRespList, and bannerType is
        // passed on as a string.
        if (bannerListRespVos == null || bannerListRespVos.size() <= 0
                || bannerListRespVos.get(0) == null || bannerListRespVos.get(0).bannerRespVos == null
                || bannerListRespVos.get(0).bannerRespVos.size() <= 0) {
            return;
        }
        mBannerRespList = bannerListRespVos.get(0).bannerRespVos;
        showBannerCards(String.valueOf(mOriginalCommonCardBannerList.bannerType), mBannerRespList);
    }

    private MifareSceneBannerDealer getSceneBannerDealer() {
        // Created lazily on first use and kept afterwards. Its click opens a three-option popup
        // anchored to the icon grid, and the chosen position goes to onEncryptedReminderAction
        // together with the banner's text.
        if (mMifareSceneBannerDealer == null) {
            mMifareSceneBannerDealer = new MifareSceneBannerDealer(getActivity(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupHelper.showPopup(view, mRecyclerView, 3, new PopupHelper.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    onEncryptedReminderAction(position, mMifareSceneBannerDealer.getBannerText());
                                }
                            });
                        }
                    });
        }
        return mMifareSceneBannerDealer;
    }

    /**
     * 协议点击处理
     */
    private void onPolicyLinkClick(String fullText, String linkText) {
        // 点击跳转
        ReminderDialogUtils.openUrl(mBaseActivity, "https://page.example/finance/wk23071119080b88");
        // The policy page opens before this check, so it opens even with no card loaded. Only the
        // click report needs a valid selected card.
        if (mCardInfoList == null
                || mCardInfoList.isEmpty()
                || mViewPager == null
                || mViewPager.getCurrentItem() < 0
                || mViewPager.getCurrentItem() >= mCardInfoList.size()) {
            return;
        }
        MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
        CardReporter.reportReminderClick(!TextUtils.isEmpty(fullText) ? fullText.trim() : "",
                mifareCardInfo.getCardId(), linkText,
                "1".equals(mifareCardInfo.isEncrypted) ? "1" : "0",
                mifareCardInfo.cardSource,
                mifareCardInfo.isEncrypted);
    }

    /**
     * 详情页跳转处理
     */
    private void onDetailLinkClick(String fullText, String linkText) {
        // Opens the optimization screen for the selected card's aid and reports the click with the
        // reminder text and link text.
        if (mCardInfoList == null
                || mCardInfoList.isEmpty()
                || mViewPager == null
                || mViewPager.getCurrentItem() < 0
                || mViewPager.getCurrentItem() >= mCardInfoList.size()) {
            return;
        }
        MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
        if (mifareCardInfo == null) {
            AppLogger.d(TAG, "GuidanceUtils.dealProtocolUi-> mifareCardInfo is null");
            return;
        }
        Intent intent = new Intent(mBaseActivity, SuperMifareOptimizeActivity.class);
        intent.putExtra("aid", mifareCardInfo.aid);
        startActivity(intent);
        CardReporter.reportReminderClick(!TextUtils.isEmpty(fullText) ? fullText.trim() : "",
                mifareCardInfo.getCardId(), linkText,
                "1".equals(mifareCardInfo.isEncrypted) ? "1" : "0",
                mifareCardInfo.cardSource,
                mifareCardInfo.isEncrypted);
    }

    /**
     * 处理气泡交互
     *
     * @param pos     1：关闭 2：查看 3：不再提示
     */
    final void onEncryptedReminderAction(int pos, String aid) {
        // The second parameter carries the scene banner's text from getSceneBannerDealer and is
        // reported as the reminder content.
        if (mCardInfoList == null
                || mCardInfoList.isEmpty()
                || mViewPager == null
                || mViewPager.getCurrentItem() < 0
                || mViewPager.getCurrentItem() >= mCardInfoList.size()) {
            return;
        }
        MifareCardInfo mifareCardInfo = mCardInfoList.get(mViewPager.getCurrentItem());
        if (mifareCardInfo == null) {
            AppLogger.d(TAG, "initEncryptedOptimizeReminder->onClick: mifareCardInfo is null");
            return;
        }
        if (pos == 2) { // 查看
            mEncryptedOptimizeReminder.openOptimizeDetail(mifareCardInfo.aid);
        } else if (pos == 1) { // 关闭
            MifareCardManager.getInstance().closeReminder(mifareCardInfo, 5);
        } else if (pos == 3) { // 不再提示
            // The event also reaches this fragment's own hideBannerTips, which forwards it to the
            // scene banner dealer.
            EventBus.getDefault().post(new HideBannerTipsEvent(mifareCardInfo.getAid(), true));
        }
        CardReporter.reportReminderClick(!TextUtils.isEmpty(aid) ? aid.trim() : "",
                mifareCardInfo.getCardId(), getString(StringRes.reminder_action),
                "1".equals(mifareCardInfo.isEncrypted) ? "1" : "0",
                mifareCardInfo.cardSource,
                mifareCardInfo.isEncrypted);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideBannerTips(HideBannerTipsEvent event) {
        if (event == null) {
            AppLogger.e(TAG, "hideBannerTips event is null");
            return;
        }
        if (mMifareSceneBannerDealer != null) {
            mMifareSceneBannerDealer.hideTips(event.getAid(), event.isHide());
        }
    }


    private void refreshFestivalEvent() {
        AppLogger.d(TAG, "refreshFestivalEvent mIsSpringFestivalEvent: " + mIsSpringFestivalEvent);
        // mIsSpringFestivalEvent is set only in initBundle, so during the festival every resume
        // rebuilds the icon list and the whole pager. Because onPause cleared mLastAid, the
        // selected card's icons are rebuilt with the current temporary festival flag.
        if (mIsSpringFestivalEvent) {
            refreshKeyItems();
            updateViewWithData();
        }
    }

    /**
     * 更新门禁卡列表
     */
    private void updateViewWithData() {
        AppLogger.d(TAG, "updateViewWithData-->");
        try {
            // An empty or missing list finishes the host, so the page never stays open without
            // cards.
            if (mCardInfoList == null || mCardInfoList.isEmpty()) {
                if (null != mBaseActivity) {
                    mBaseActivity.finish();
                }
                return;
            }
            //打印card列表，便于观察
            AppLogger.d(TAG, "门禁卡列表 : " + new Gson().toJson(mCardInfoList));

            CardListLayoutUtils.resetPagerLayout(mBaseActivity, mViewPager);

            // Keeps up to three neighbouring pages alive: one card gives 1, five cards give 3.
            mViewPager.setOffscreenPageLimit(Math.min(mCardInfoList.size(), 3));

            mCardAdapter = new MifareCardListCardBagCommonAdapter(mBaseActivity, mCardInfoList);
            mCardAdapter.setLocationTips(mInfoViewModel.getLocationTips());
            mViewPager.setAdapter(mCardAdapter);

            mPageIndicator.setCount(mCardInfoList.size());
            // Hidden with one card; INVISIBLE keeps the indicator's space in the layout.
            mPageIndicator.setVisibility(mCardInfoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            // Registered once: each list delivery would otherwise add it again.
            mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
            mViewPager.registerOnPageChangeCallback(mPageChangeCallback);

            // The scene banner dealer is set up again with each new list.
            getSceneBannerDealer().setup(mCardListViewModel, this, mCardInfoList);

            if (!TextUtils.isEmpty(mAid)) {
                // Scans the whole list, so when duplicate aids exist the last match wins.
                for (int i = 0; i < mCardInfoList.size(); i++) {
                    MifareCardInfo mifareCardInfo = mCardInfoList.get(i);
                    if (mifareCardInfo != null && mAid.equals(mifareCardInfo.aid)) {
                        mAidCurrent = i;
                    }
                }
            } else {
                AppLogger.d(TAG, "门禁卡aid为空跳转");
            }
            AppLogger.d(TAG, "门禁卡aid下标 : " + mAidCurrent);
            // ViewPager2 does not report a selection of the page it already shows, which is 0
            // after a new adapter. Index 0 is therefore delivered by calling the callback
            // directly, and other indices go through setCurrentItem without animation.
            if (mAidCurrent == 0 && mPageChangeCallback != null) {
                mPageChangeCallback.onPageSelected(mAidCurrent);
            } else if (mViewPager != null) {
                mViewPager.setCurrentItem(mAidCurrent, false);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, which can leave the page partly updated.
            AppLogger.d(TAG, "updateViewWithData: Exception = " + e.getMessage());
        }
    }

    private void setAllKeyItemsState(boolean available) {
        // Enables or disables every non-null icon and pushes the list back to the adapter. Nothing
        // happens when the list is null or empty.
        if (mKeyItemList != null && mKeyItemList.size() > 0) {
            for (KeyItemAdapter.KeyItem keyItem : mKeyItemList) {
                if (keyItem == null) continue;
                keyItem.setEnabled(available);
            }
            if (mKeyItemAdapter != null) {
                mKeyItemAdapter.setItems(mKeyItemList);
                mKeyItemAdapter.setFestivalMode(mIsTempSpringFestivalEvent);
                mKeyItemAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setKeyItemState(int id, boolean available) {
        // Changes only the first icon with the given id. The adapter is refreshed only when one is
        // found.
        if (mKeyItemList != null && mKeyItemList.size() > 0) {
            for (KeyItemAdapter.KeyItem keyItem : mKeyItemList) {
                if (keyItem == null || keyItem.getId() != id) continue;
                keyItem.setEnabled(available);
                if (mKeyItemAdapter != null) {
                    mKeyItemAdapter.setItems(mKeyItemList);
                    mKeyItemAdapter.setFestivalMode(mIsTempSpringFestivalEvent);
                    mKeyItemAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private void setKeyItemStateById(boolean available, int id) {
        // The icon with the given id is always enabled and every other icon takes the available
        // value. For example, (false, 5) leaves only item 5 enabled.
        if (mKeyItemList != null && !mKeyItemList.isEmpty()) {
            for (KeyItemAdapter.KeyItem keyItem : mKeyItemList) {
                if (keyItem == null) continue;
                if (keyItem.getId() == id) {
                    keyItem.setEnabled(true);
                } else {
                    keyItem.setEnabled(available);
                }
            }
            if (mKeyItemAdapter != null) {
                mKeyItemAdapter.setItems(mKeyItemList);
                mKeyItemAdapter.setFestivalMode(mIsTempSpringFestivalEvent);
                mKeyItemAdapter.notifyDataSetChanged();
            }
        }
    }
}
