/*
 * Shows a bookkeeping screen with a header card holding the total, income and expense amounts and
 * date labels, above a list of bills loaded 15 at a time. BillDetailsPresenter fetches the
 * summary, the list pages and the notification setting, and reports back through the BillView
 * callbacks, which fill the views. An edit mode swaps the title buttons for select-all and cancel,
 * disables the header under a mask, and turns the bottom button from adding a bill into a batch
 * delete that ends in a confirm dialog and a presenter call. Bill changes made on other screens
 * arrive as EventBus events on the main thread. Each event either patches single list items or
 * reloads page 1 and the summary.
 */
package com.vivo.wallet.bookkeep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.component.dialog.CommonDialog;
import com.vivo.wallet.base.component.dialog.ConfirmDialog;
import com.vivo.wallet.base.component.view.CommonLoadingView;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.component.view.pullrefresh.listener.OnLoadMoreListener;
import com.vivo.wallet.base.component.view.pullrefresh.recycleview.PullRecyclerView;
import com.vivo.wallet.base.component.view.pullrefresh.recycleview.PullRecyclerViewAdapter;
import com.vivo.wallet.base.utils.ClickUtils;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.base.utils.NetworkUtils;
import com.vivo.wallet.base.utils.PrefsManager;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bookkeep.contract.BillDetailsContract;
import com.vivo.wallet.bookkeep.presenter.BillDetailsPresenter;
import com.vivo.wallet.bookkeep.event.BillChangeEvent;
import com.vivo.wallet.bookkeep.adapter.NewBillDetailsListAdapter;
import com.vivo.wallet.bookkeep.bean.BillCategory;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.bean.BillMceConfigResult;
import com.vivo.wallet.bookkeep.bean.BillSummary;
import com.vivo.wallet.bookkeep.bean.BookKeepFunctionSettingResult;
import com.vivo.wallet.bookkeep.utils.AmountFormatter;
import com.vivo.wallet.bookkeep.utils.AmountUtils;
import com.vivo.wallet.bookkeep.utils.AnalyticsUtils;
import com.vivo.wallet.bookkeep.utils.BillDetailNavigator;
import com.vivo.wallet.bookkeep.utils.BillLogger;
import com.vivo.wallet.bookkeep.utils.BillSwitchHelper;
import com.vivo.wallet.bookkeep.utils.BillingSettings;
import com.vivo.wallet.bookkeep.utils.BookKeepHelper;
import com.vivo.wallet.bookkeep.utils.DailyReminderUtils;
import com.vivo.wallet.bookkeep.utils.PermissionSettingUtils;
import com.vivo.wallet.bookkeep.utils.ResourceUtils;
import com.vivo.wallet.bookkeep.widget.BillGuideTip;
import com.vivo.wallet.resources.component.BaseActivity;
import com.vivo.wallet.resources.component.OnRecyclerItemClickListener;
import com.vivo.wallet.resources.utils.AppUtils;
import com.vivo.wallet.resources.utils.DeviceUtils;
import com.vivo.wallet.resources.utils.DialogGuard;
import com.vivo.wallet.resources.utils.SkipRouter;
import com.vivo.wallet.resources.utils.UrlRouter;
import com.vivo.wallet.walletresources.launcher.PromoLauncher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账单明细页面
 **/
@Deprecated
public class NewBillDetailsActivity extends BaseActivity implements View.OnClickListener, BillDetailsContract.BillView {

    /**
     * Created in onCreate after the views exist; every later load, delete and reload goes through
     * it, and onDestroy detaches it.
     */
    private BillDetailsPresenter billPresenter;
    private Context appContext;

    //各个界面view
    private CommonTitleView titleView;
    private RelativeLayout resultLayout, contentLayout;
    private TextView detailText, statusText, themeText, loanButton;
    private View hintView;
    private CardView summaryCard;
    private LinearLayout listContainer;
    private RelativeLayout notificationBanner;
    private FrameLayout maskLayout;
    private View headerView, emptyView, filterButton;
    private ViewStub emptyViewStub;
    private PullRecyclerView recyclerView;
    private LinearLayout summaryContainer, deleteLayout;
    private ImageView iconView;
    private TextView totalAmount, incomeAmount, expenseAmount;
    private TextView primaryDateText, secondaryDateText, tertiaryDateText;

    /**
     * Page number passed to load-more; starts at 1 and is replaced by the page number the
     * presenter reports in onBillListLoaded or onBillListLoadFailed.
     */
    private int pageIndex = 1;
    private PullRecyclerViewAdapter pullAdapter = null;
    /**
     * Collects every page's bills in arrival order, in addition to what the adapter holds.
     */
    private ArrayList<BillDetail> loadedBills = new ArrayList<>();
    private NewBillDetailsListAdapter listAdapter;
    private ImageView placeholderIcon;
    private TextView placeholderText;
    private TextView selectedCountText;
    private CommonLoadingView loadingView;
    private BillGuideTip tipHelper;
    private PopupWindow morePopup;
    /**
     * isFirstResume lets the first onResume skip the banner check, because onCreate already asks
     * for the notification setting and onNotificationSettingLoaded runs the same check.
     */
    private boolean isDarkMode, isFirstResume = true, isFromThirdParty;
    /**
     * Decides what the title buttons, the back key, the bottom button and list-item taps do; only
     * enterEditMode and exitEditMode change it.
     */
    private boolean isEditMode = false;
    private ConfirmDialog confirmDialog;

    @Override
    protected String getLogTag() {
        return "NewBillDetailsActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_new_bill_details);
        int statusBarColor = ContextCompat.getColor(this, R.color.bill_details_status_bar);
        StatusBarUtils.setStatusBarColor(this, statusBarColor, true);
        handleIntent(getIntent());
        initViews();
        bindClickListeners();

        // Loading view covers the list until onBillListLoaded or onBillListLoadFailed calls
        // hideLoading.
        showLoading();
        billPresenter = new BillDetailsPresenter(this);
        billPresenter.loadBillSummary("NewBillDetailsActivity");
        // Page size 15 is repeated in the load-more listener, the event reloads and the threshold
        // in onBillListLoaded, so changing it means changing all of them together.
        billPresenter.loadBillList("NewBillDetailsActivity", pageIndex, 15, true);
        AnalyticsUtils.reportPageEnter();
        //加载通知
        billPresenter.loadNotificationSetting("NewBillDetailsActivity");
        // Runs on every create, after the loads are requested; it only opens the promo when its
        // three checks pass.
        openPromoPageIfEligible();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 读取跳转来源参数
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        try {
            // The flag is true only when the extra is exactly "1"; a missing extra or any other
            // value gives false, and an exception here is logged rather than thrown.
            String bfValue = intent.getStringExtra("bf");
            isFromThirdParty = "1".equals(bfValue);
        } catch (Exception e) {
            LogUtils.e("NewBillDetailsActivity", "delegateThirdUri error", e);
        }
    }

    private void bindClickListeners() {
        filterButton.setOnClickListener(this);
        hintView.setOnClickListener(this);
        loanButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    /**
     * Order matters: initListViews creates pullAdapter and listAdapter, initDateViews creates the
     * bottom views, and initTitleBar's exitEditMode uses both before initSummaryCard adds the
     * header to pullAdapter.
     */
    private void initViews() {
        initListViews();
        initDateViews();
        initTitleBar();
        initSummaryCard();
        emptyViewStub = findViewById(R.id.empty_view_stub);
    }

    private void initTitleBar() {
        titleView = findViewById(R.id.title_view);
        // Puts the title into its normal, non-edit state; headerView is still null here, so
        // setViewTreeEnabled returns at its null check.
        exitEditMode();
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //处理编辑流程左侧按钮点击事件
                if (isEditMode) {
                    // In edit mode the left button shows the select-all text set by enterEditMode;
                    // otherwise it is the back icon and closes the screen.
                    listAdapter.toggleSelectAll();
                } else {
                    NewBillDetailsActivity.this.finish();
                }
            }
        });
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditMode) {
                    // The right button is cancel in edit mode and the more icon otherwise.
                    exitEditMode();
                } else {
                    showMoreMenu();
                }
            }
        });
    }

    private void initSummaryCard() {
        // The header is inflated without a parent and added to the list as a header view, so it
        // scrolls with the bills; filterButton and notificationBanner come from the activity
        // layout instead.
        headerView = LayoutInflater.from(this).inflate(R.layout.bill_details_header, null, false);
        contentLayout = headerView.findViewById(R.id.header_content);
        summaryCard = contentLayout.findViewById(R.id.summary_card);
        iconView = headerView.findViewById(R.id.header_icon);
        totalAmount = headerView.findViewById(R.id.total_amount);
        incomeAmount = headerView.findViewById(R.id.income_amount);
        expenseAmount = headerView.findViewById(R.id.expense_amount);
        primaryDateText = headerView.findViewById(R.id.primary_date);
        secondaryDateText = headerView.findViewById(R.id.secondary_date);
        tertiaryDateText = headerView.findViewById(R.id.tertiary_date);
        loanButton = headerView.findViewById(R.id.loan_button);
        statusText = headerView.findViewById(R.id.status_text);
        detailText = headerView.findViewById(R.id.detail_text);
        themeText = headerView.findViewById(R.id.theme_text);
        hintView = headerView.findViewById(R.id.hint_view);
        summaryContainer = headerView.findViewById(R.id.summary_container);
        filterButton = findViewById(R.id.permission_entry);
        CardView cardView = headerView.findViewById(R.id.summary_card);
        notificationBanner = findViewById(R.id.notification_banner);
        // Hidden until updateNotificationBanner decides; tapping it goes through onClick to
        // openNotificationSettings.
        notificationBanner.setVisibility(View.GONE);
        notificationBanner.setOnClickListener(this);
        ResourceUtils.setCardCorner(cardView, R.dimen.card_radius, true);
        // Needs pullAdapter, so initListViews must already have run.
        pullAdapter.addHeaderView(headerView);
    }

    private void updateNotificationBanner() {
        if (notificationBanner == null) {
            return;
        }
        boolean hasShownFirstPrompt = DataCacheUtils.getBoolean(
                "book_keep_daily_remind_prompt_cached_key", false, true);
        boolean dailyReminderEnabled = DailyReminderUtils.isDailyReminderEnabled();
        boolean notificationEnabled = AppUtils.getInstance()
                .isNotificationsEnabledForPackage("com.vivo.wallet");

        // Shown only while the prompt cache key is false and the daily reminder or app
        // notifications are off; e.g. key false, reminder on, notifications off gives VISIBLE,
        // while a true key hides it whatever the other two say.
        if (!hasShownFirstPrompt && (!dailyReminderEnabled || !notificationEnabled)) {
            notificationBanner.setVisibility(View.VISIBLE);
            AnalyticsUtils.reportReminderBannerShow();
        } else {
            notificationBanner.setVisibility(View.GONE);
        }
    }

    private void initListViews() {
        loadingView = findViewById(R.id.loading_view);
        listContainer = findViewById(R.id.list_container);
        recyclerView = findViewById(R.id.recycler_view);
        resultLayout = findViewById(R.id.result_layout);

        listAdapter = new NewBillDetailsListAdapter(this);
        pullAdapter = new PullRecyclerViewAdapter(listAdapter);
        recyclerView.setAdapter(pullAdapter);
        // Pull-to-refresh is off; paging happens only through load-more.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listAdapter.setOnItemClickListener(new NewBillDetailsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, BillDetail billDetail) {
                // Adapter-level click opens the bill editor for that bill with request code -1, so
                // onActivityResult matches neither of its codes.
                if (billDetail != null) {
                    BillDetailNavigator.openBillEditor(NewBillDetailsActivity.this, billDetail, false, -1);
                }
            }
        });

        listAdapter.setOnSelectedChangeListener(new NewBillDetailsListAdapter.OnSelectedChangeListener() {
            @Override
            public void onSelectedChanged(int selectedCount) {
                // Outside edit mode selection changes are ignored; inside it the title shows the
                // count and delete stays disabled at zero, e.g. 3 gives the format filled with "3"
                // and an enabled button.
                if (isEditMode) {
                    titleView.setTitleText(getResources().getString(R.string.selected_count_format,
                            String.valueOf(selectedCount)));
                    deleteLayout.setEnabled(selectedCount > 0);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever page the last list callback stored in pageIndex, with the same
                // size of 15 and false as the last argument.
                billPresenter.loadBillList(getLogTag(), pageIndex, 15, false);
            }
        });

        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(int position) {
                // Touch-based item taps are ignored while editing, so only the adapter's own
                // selection handling reacts.
                if (!isEditMode) {
                    BillDetailNavigator.onItemClicked("NewBillDetailsActivity", NewBillDetailsActivity.this,
                            position, listAdapter);
                }
            }
        });
        recyclerView.setEmptyView(emptyViewStub);
    }

    private void initDateViews() {
        deleteLayout = findViewById(R.id.bottom_button);
        deleteLayout = findViewById(R.id.bottom_button);
        placeholderIcon = findViewById(R.id.bottom_icon);
        placeholderText = findViewById(R.id.bottom_text);
        selectedCountText = findViewById(R.id.bottom_delete_text);
    }

    private void applyThemeColors() {
        int backgroundRes = BookKeepHelper.getHeaderBackground(this);
        // The dark flag comes from the chosen header background resource and later picks the loan
        // button drawable.
        isDarkMode = BookKeepHelper.isDarkBackground(backgroundRes);
        iconView.setImageResource(backgroundRes);

        int primaryTextColor = BookKeepHelper.getAmountTextColor(this);
        totalAmount.setTextColor(primaryTextColor);
        incomeAmount.setTextColor(primaryTextColor);
        expenseAmount.setTextColor(primaryTextColor);

        int secondaryTextColor = BookKeepHelper.getLabelTextColor(this);
        primaryDateText.setTextColor(secondaryTextColor);
        secondaryDateText.setTextColor(secondaryTextColor);
        tertiaryDateText.setTextColor(secondaryTextColor);
        // Adds start padding to the tertiary date and expense amount on devices that DeviceUtils
        // flags.
        if(DeviceUtils.needExtraPadding()){
            tertiaryDateText.setPadding(BaseLib.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.date_padding_start),0,0,0);
            expenseAmount.setPadding(BaseLib.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.date_padding_start),0,0,0);
        }
        int loanTextColor = BookKeepHelper.getLoanButtonTextColor(this);
        loanButton.setTextColor(loanTextColor);
        if (isDarkMode) {
            loanButton.setBackgroundResource(R.drawable.loan_button_bg_dark);
        } else {
            loanButton.setBackgroundResource(R.drawable.loan_button_bg_light);
        }
        BillingSettings.applyTextStyle(loanButton, 0);
    }

    @Override
    public void onSummaryLoaded(BillSummary summary) {
        // A null summary resets all amounts to "0.00" and the date labels to their default
        // strings.
        if (summary == null) {
            resetSummaryValues();
            return;
        }

        updateDateLabels(summary.getServerTime());
        // Each amount goes through AmountUtils.toDisplayAmount before the shared formatter turns
        // it into text.
        totalAmount.setText(AmountFormatter.AMOUNT_FORMAT
                .format(AmountUtils.toDisplayAmount(summary.getTotalAmount())));
        if (BillingSettings.isSmallScreen()) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the total is 32dp on small screens and
            // 36dp elsewhere.
            totalAmount.setTextSize(1, 32.0F);
        } else {
            totalAmount.setTextSize(1, 36.0F);
        }
        incomeAmount.setText(AmountFormatter.AMOUNT_FORMAT
                .format(AmountUtils.toDisplayAmount(summary.getIncomeAmount())));
        expenseAmount.setText(AmountFormatter.AMOUNT_FORMAT
                .format(AmountUtils.toDisplayAmount(summary.getExpenseAmount())));
        // The record-status texts are refreshed after every successful summary, not only once at
        // start.
        refreshThemeBanner();
    }

    @Override
    public void onSummaryLoadFailed(String errorMessage) {
        resetSummaryValues();
        ToastUtils.showToast(TextUtils.isEmpty(errorMessage)
                ? getResources().getString(R.string.load_failed) : errorMessage);
    }

    @Override
    public void onBillListLoaded(List<BillDetail> billDetails, int requestType, int currentPage, boolean hasMore) {
        hideLoading();
        boolean hasData = true;
        // A requestType of 1 replaces the list: the adapter is cleared first, and an empty or null
        // page shows the empty view plus a guide tip anchored on the bottom icon.
        if (requestType == 1) {
            listAdapter.clear();
            if (billDetails == null || billDetails.isEmpty()) {
                showEmptyState();
                recyclerView.setVisibility(View.GONE);
                tipHelper = new BillGuideTip(this, placeholderIcon);
                tipHelper.show();
                // Returns before pageIndex is updated, so an empty first page leaves the page
                // number unchanged.
                return;
            }
        }
        if (requestType == 1) {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Takes the presenter's page number, which the next load-more request sends back.
        pageIndex = currentPage;
        loadedBills.addAll(billDetails);
        listAdapter.addBills(billDetails, requestType);
        pullAdapter.notifyDataSetChanged();
        // A page of 15 or more bills passes false to finishLoadMore and a shorter page passes
        // true; e.g. 15 bills give false, 7 give true.
        if (billDetails.size() >= 15) {
            hasData = false;
        }
        recyclerView.finishLoadMore(hasData);
    }

    private void showEmptyState() {
        if (emptyView == null) {
            // A ViewStub can be inflated only once, so the inflated view is cached and later calls
            // skip inflation.
            emptyView = emptyViewStub.inflate();
        }
        recyclerView.setVisibility(View.GONE);
        // After inflation, setVisibility on the stub is forwarded to the inflated view.
        emptyViewStub.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        listContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    private void hideLoading() {
        listContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    @Override
    public void onBillListLoadFailed(int currentPage) {
        hideLoading();
        // Failure still hides the loader and ends the load-more state, taking the page number from
        // the presenter.
        pageIndex = currentPage;
        recyclerView.finishLoadMore(false);
    }

    private void openPromoPageIfEligible() {
        boolean promoEnabled = BillSwitchHelper.isPromoEnabled();
        boolean hasLaunchedBefore = BillSwitchHelper.isSwitchOn(0);
        boolean routeEnabled = SkipRouter.isRouteEnabled(this);
        // The promo opens only when all three checks are true.
        if (promoEnabled && hasLaunchedBefore && routeEnabled) {
            PromoLauncher.launch(this, R.string.promo_title, "2", null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped once after onCreate, whose notification-setting request ends in the same check;
        // later resumes re-check so a change made in system settings is picked up.
        if (!isFirstResume) {
            updateNotificationBanner();
        }
        isFirstResume = false;
        // Runs on every resume, so header colors and the loan button background follow the current
        // background resource.
        applyThemeColors();
        AnalyticsUtils.reportPageResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The guide tip is dismissed whenever the screen stops; it is created again only by a new
        // empty first page.
        if (tipHelper != null) {
            tipHelper.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when onCreate never created the presenter.
        if (billPresenter != null) {
            billPresenter.detach();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a back press outside edit mode closes the screen.
        if (isEditMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNotificationSettingLoaded() {
        LogUtils.d("NewBillDetailsActivity", "loadNotificationSettingSuccess ");
        updateNotificationBanner();
    }

    //选择记录提交
    @Override
    public void submitSelectedBills() {
        // Two lists come from the adapter: local selections give local ids and selected bills give
        // global uids, each copied index by index into a string array.
        List<BillDetail> selectedBills = listAdapter.getSelectedLocalBills();
        List<BillDetail> selected = listAdapter.getSelectedBills();

        String[] globalUids = new String[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            // A null entry leaves a null slot rather than shrinking the array; e.g. [bill with uid
            // 42, null] gives ["42", null].
            if (selected.get(i) != null) {
                globalUids[i] = String.valueOf(selected.get(i).getGlobalUid());
            }
        }

        String[] localIds = new String[selectedBills.size()];
        for (int i = 0; i < selectedBills.size(); i++) {
            if (selectedBills.get(i) != null) {
                localIds[i] = String.valueOf(selectedBills.get(i).getLocalId());
            }
        }
        billPresenter.deleteBillsByIds(globalUids, localIds);
        // The bill widget is refreshed right after the delete request is handed to the presenter.
        BillingSettings.refreshBillWidget(this);
    }

    //请求失败提醒
    @Override
    public void onDeleteFailed(String errorCode, String errorMessage) {
        // Closes the progress dialog that the delete confirm button opened.
        dismissProgressDialog();
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(errorMessage);
        } else {
            // With no message, code "40001" picks the network failure text and any other code the
            // general one.
            ToastUtils.showToastRes("40001".equals(errorCode)
                    ? R.string.delete_failed_network : R.string.delete_failed);
        }
    }

    /**
     * Plain "0.00" strings are used here instead of the amount formatter.
     */
    private void resetSummaryValues() {
        totalAmount.setText("0.00");
        incomeAmount.setText("0.00");
        expenseAmount.setText("0.00");
        primaryDateText.setText(getResources().getString(R.string.label_primary_default));
        secondaryDateText.setText(getResources().getString(R.string.label_secondary_default));
        tertiaryDateText.setText(getResources().getString(R.string.label_tertiary_default));
    }

    private void updateDateLabels(long timestamp) {
        // A zero timestamp or one that falls on today keeps the default labels; only other days
        // get the month and day filled in.
        if (timestamp != 0L && !DateUtils.isToday(timestamp)) {
            try {
                //实例日历
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);

                //当前月份
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                StringBuilder builder = new StringBuilder();
                builder.append(month);
                builder.append("月");
                String monthDayString = builder.toString() + day + "日";
                primaryDateText.setText(getResources().getString(R.string.label_primary_format, monthDayString));
                // The second and third labels get only the month part, "3月" in the example,
                // formatted from the StringBuilder's text.
                secondaryDateText.setText(getResources().getString(R.string.label_secondary_format, builder));
                tertiaryDateText.setText(getResources().getString(R.string.label_tertiary_format, builder));
            } catch (Exception e) {
                LogUtils.w("NewBillDetailsActivity", "compareServerTime Exception e:" + e.getMessage());
            }
        } else {
            primaryDateText.setText(getResources().getString(R.string.label_primary_default));
            secondaryDateText.setText(getResources().getString(R.string.label_secondary_default));
            tertiaryDateText.setText(getResources().getString(R.string.label_tertiary_default));
        }
    }

    private void refreshThemeBanner() {
        boolean isRecording = BookKeepHelper.isAutoRecordEnabled(appContext);

        if (isRecording) {
            // With auto-record on, state 0 shows the "none" status and clears the detail line; any
            // other state shows "on" and a count.
            if (BookKeepHelper.getRecordState(appContext) == 0) {
                statusText.setText(R.string.record_status_none);
                detailText.setText("");
            } else {
                statusText.setText(R.string.record_status_on);
                BookKeepHelper.syncRecordState(appContext);
                // A pending count above 0 fills the pending format, e.g. 4 gives that text with 4;
                // at 0 or less the detail line shows how many bills were recorded instead.
                int themeId = BookKeepHelper.getPendingCount(appContext);
                if (themeId > 0) {
                    String message = String.format(appContext.getResources().getString(R.string.pending_count_format), themeId);
                    detailText.setText(message);
                } else {
                    showBillCount();
                }
            }
        } else {
            statusText.setText(R.string.record_status_off);
            detailText.setText("");
        }

        if (isRecording) {
            // Every branch hides hintView; the flag only decides whether themeText gets the theme
            // name.
            boolean toggleVisible = PrefsManager.getInstance().getBoolean("IS_NEW_THEME", false, true);
            if (toggleVisible) {
                hintView.setVisibility(View.GONE);
                themeText.setText(BookKeepHelper.getThemeName(this));
            } else {
                hintView.setVisibility(View.GONE);

            }
        } else {
            hintView.setVisibility(View.GONE);
        }

    }

    private void showBillCount() {
        // The detail line shows the size of the recorded-bill list, e.g. 12 bills fill the format
        // with 12.
        int size = BookKeepHelper.getRecordedBills(BaseLib.getContext()).size();
        String format = String.format(appContext.getResources().getString(R.string.recorded_count_format), size);
        detailText.setText(format);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BillLogger.log("NewBillDetailsActivity",
                "onActivityResult, requestCode="
                        + requestCode + ", resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            // Code 2000 with OK shows resultLayout and enables the smart bill; cancelling 2000
            // closes this screen.
            if (requestCode == 2000) {
                resultLayout.setVisibility(View.VISIBLE);
                BillingSettings.onSmartBillEnabled(appContext);
            } else if (requestCode == 2001) {
                // Code 2001 is what the add-bill button passes to the editor; on OK it only logs
                // which check failed, in order: device support, Android 7.1 (API 25), then the AI
                // engine.
                if (!BillingSettings.isSmartBillSupported) {
                    LogUtils.d("NewBillDetailsActivity",
                            "The device does not support smart bill");
                } else if (Build.VERSION.SDK_INT < 25) {
                    LogUtils.d("NewBillDetailsActivity",
                            "The Android version is lower than 7.1");
                } else {
                    if (!BillSwitchHelper.isAiEngineSupported()) {
                        LogUtils.d("NewBillDetailsActivity",
                                "The AIEngine not support wallet bill");
                    }
                }
            }
        } else {
            if (requestCode == 2000) {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks that ClickUtils counts as too fast fall into the empty branch and do nothing.
        if (ClickUtils.isFastClick(viewId)) {
        } else if (R.id.loan_button == viewId) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("loan_source", "1");
            // The "<url>" placeholder is replaced with the URL-encoded web address, so the web
            // URL's own ? and & stay inside one query value instead of splitting the outer link.
            String deeplinkUrl = "vivowallet://com.vivo.wallet/loan/loan_activity?page=qb_jz_04" +
                    "&source=qb_jz_04" +
                    "&ig=1" +
                    "&deep_link_green=1" +
                    "&tsd=1" +
                    "&web_url=<url>";
            String webUrl = "https://loan.wallet-lender.example/loan-plus/home.html" +
                    "?snl=1" +
                    "&sink=1" +
                    "&h5_spm=19_1_75_1_78_20210322" +
                    "&loan_source=qb_jz_04";
            String encodedWeUrl = Uri.encode(webUrl);
            String replaceUri = deeplinkUrl.replace("<url>", encodedWeUrl);
            // The final link is preloaded first and then opened through SkipRouter with a
            // loan_source parameter of "1".
            UrlRouter.preload(replaceUri, false);
            SkipRouter.jump(this, "/loan/loan_activity", 2, replaceUri, false, paramsMap);
            AnalyticsUtils.reportButtonClick(BaseLib.getContext().getString(R.string.loan_click_event));
        } else if (R.id.bottom_button == viewId) {

            if (tipHelper != null) {
                tipHelper.dismiss();
            }
            // The bottom button has two roles: batch delete in edit mode, otherwise opening an
            // empty editor with request code 2001; any guide tip is dismissed first in both cases.
            if (isEditMode) {
                showBatchDeleteDialog();
            } else {
                BillDetailNavigator.openBillEditor(this, null, true, 2001);
                AnalyticsUtils.reportButtonClick(BaseLib.getContext().getString(R.string.add_bill_click_event));
            }
        } else if (R.id.permission_entry == viewId) {
            showPermissionDialog();
        } else if (R.id.notification_banner == viewId) {
            openNotificationSettings();
        } else if (R.id.menu_edit == viewId) {
            // Both menu actions close the popup after acting; settings opens with an inner key of
            // 0.
            enterEditMode();
            dismissMoreMenu();
        } else if (R.id.menu_settings == viewId) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("extra_inner_key", 0);
            startActivity(intent);
            dismissMoreMenu();
        }
    }

    private void openNotificationSettings() {
        if (notificationBanner != null) {
            // The banner is hidden right away; updateNotificationBanner runs again on the next
            // resume and decides from the stored state.
            notificationBanner.setVisibility(View.GONE);
        }
        Intent intent = new Intent(appContext, NotificationManagerSettingActivity.class);
        intent.putExtra("extra_is_daily_alarm_key", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        AnalyticsUtils.reportReminderBannerClick("开启");
    }


    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        isEditMode = true;
        titleView.setLeftText(R.string.select_all);
        titleView.setRightText(R.string.cancel);
        // The title starts at a count of "0", matching the delete button being disabled at the end
        // of this method.
        titleView.setTitleText(getResources().getString(R.string.selected_count_format, "0"));
        titleView.showTextButtons();
        titleView.setLeftTextColor(R.color.title_edit_text);
        titleView.setRightTextColor(R.color.title_edit_text);

        //遍历控件设置enable=false
        setViewTreeEnabled(headerView, false);
        if (maskLayout == null) {
            maskLayout = new FrameLayout(this);
        }
        // The mask is added to contentLayout only once, sized from the card and summary
        // container's current heights; later entries reuse that size and only change visibility.
        if (contentLayout.indexOfChild(maskLayout) == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    contentLayout.getWidth(), summaryCard.getHeight() + summaryContainer.getHeight());
            maskLayout.setLayoutParams(params);
            contentLayout.addView(maskLayout);
        }
        maskLayout.setVisibility(View.VISIBLE);
        listAdapter.setEditMode(true);
        placeholderIcon.setVisibility(View.GONE);
        placeholderText.setVisibility(View.GONE);
        selectedCountText.setVisibility(View.VISIBLE);
        // Stays disabled until the selection listener reports at least one selected bill.
        deleteLayout.setEnabled(false);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        isEditMode = false;
        titleView.setLeftIcon(R.drawable.ic_title_back);
        titleView.setTitleRes(R.string.title);
        titleView.showIconButtons();
        titleView.setRightIcon(R.drawable.ic_title_more);

        // 恢复顶部卡片可点击
        setViewTreeEnabled(headerView, true);
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }
        // Clears the adapter's edit mode and restores the bottom icon and text, so the bottom
        // button acts as add bill again.
        listAdapter.setEditMode(false);
        placeholderIcon.setVisibility(View.VISIBLE);
        placeholderText.setVisibility(View.VISIBLE);
        selectedCountText.setVisibility(View.GONE);
        // Enabled here because outside edit mode the bottom button adds a bill and must not stay
        // disabled from editing.
        deleteLayout.setEnabled(true);
    }

    /**
     * 递归遍历控件树，设置 enabled 状态
     */
    private void setViewTreeEnabled(View view, boolean enabled) {
        // Walks the tree depth-first; a header with a card holding two buttons sets the header,
        // the card and both buttons, and a null view ends the walk.
        if (view == null) return;
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }


    //权限弹窗
    private void showPermissionDialog() {
        // DialogGuard can refuse, and the dialog is then not shown.
        if (!DialogGuard.getInstance().canShow(this)) {
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        // Not cancelable, so only the two buttons close it; the positive one opens the permission
        // settings first.
        dialog.setCancelable(false);
        dialog.setTitleText(R.string.permission_dialog_title)
                .showTitle();
        dialog.setMessageText(R.string.permission_dialog_message)
                .setMessageStyle(2)
                .setNegativeButton(R.string.permission_dialog_negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.permission_dialog_positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionSettingUtils.openSettings(NewBillDetailsActivity.this);
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Runs on the main thread, so it can change views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void billChangeEvent(BillChangeEvent billChangeEvent) {
        if (billChangeEvent == null) {
            return;
        }
        LogUtils.d("NewBillDetailsActivity", "mEventType=" + billChangeEvent.getEventType());
        String mEventType = billChangeEvent.getEventType();
        if ("event_type_bill_add".equals(mEventType)) {
            // A new bill is reported to BookKeepHelper before the reload.
            BookKeepHelper.onBillAdded(BaseLib.getContext());
        }
        if ("event_type_bill_add".equals(mEventType) ||
                "event_type_bill_create_time_modify".equals(mEventType)) {
            // Adds and create-time changes can move bills between positions, so both the summary
            // and page 1 are reloaded with true as the last argument.
            billPresenter.loadBillSummary("NewBillDetailsActivity");
            billPresenter.loadBillList("NewBillDetailsActivity", 1, 15, true);
        } else {
            BillDetail billDetail = billChangeEvent.getBillDetail();
            if ("event_type_bill_delete".equals(mEventType)) {
                List<NewBillDetailsListAdapter.ListItem> listItems = listAdapter.getItems();
                // Scans from position 1 and considers only items whose type is not 0, comparing
                // bills through isSameBill.
                for (int i = 1; i < listItems.size(); i++) {
                    if (listItems.get(i).type != 0
                            && isSameBill(listItems.get(i).bill, billDetail)) {
                        listAdapter.removeItem(i);
                        // Each removal reloads the summary, and reloads page 1 as well if the
                        // adapter became empty.
                        refreshListAndEmptyState();
                    }
                }
                if (isEditMode) {
                    // In edit mode the deleted bill also leaves the selection and the title count
                    // is refreshed from the adapter.
                    listAdapter.removeSelection(billDetail);
                    titleView.setTitleText(getResources().getString(R.string.selected_count_format,
                            String.valueOf(listAdapter.getSelectedCount())));
                }
                BillingSettings.refreshBillWidget(this);
            }

            if ("event_type_bill_update".equals(mEventType)) {
                List<NewBillDetailsListAdapter.ListItem> listItems = listAdapter.getItems();
                for (int i = 1; i < listItems.size(); i++) {
                    if (listItems.get(i).type != 0
                            && isSameBill(listItems.get(i).bill, billDetail)) {
                        // The matching item is replaced and the summary reloaded, since an edited
                        // amount changes the totals.
                        listAdapter.updateItem(i, billDetail);
                        billPresenter.loadBillSummary("NewBillDetailsActivity");
                    }
                }
            }
            if ("event_type_bill_patch_delete".equals(mEventType)) {
                LogUtils.d("NewBillDetailsActivity", "billChangeEvent patch remove");
                // A batch delete finishes here: the bills leave the adapter, edit mode ends, the
                // summary is reloaded and the progress dialog from the confirm button is closed.
                listAdapter.removeBills(billChangeEvent.getBillDetails());
                exitEditMode();
                refreshListAndEmptyState();
                dismissProgressDialog();
            }

        }
    }

    private void refreshListAndEmptyState() {
        billPresenter.loadBillSummary("NewBillDetailsActivity");
        if (listAdapter.getItemCount() == 0) {
            // An empty adapter reloads page 1 with true as the last argument, which shows the
            // empty state when no bills come back.
            billPresenter.loadBillList(getLogTag(), 1, 15, true);
        }
    }

    private boolean isSameBill(BillDetail source, BillDetail target) {
        // Zero ids never match; e.g. local ids 0 and 0 with global uids 42 and 42 match on the
        // uid, while local 7 and 9 with both uids 0 do not match.
        return (source.getLocalId() != 0L && target.getLocalId() != 0L
                && source.getLocalId() == target.getLocalId())
                || (source.getGlobalUid() != 0L && target.getGlobalUid() != 0L
                && source.getGlobalUid() == target.getGlobalUid());
    }

    /**
     * Left empty; the refresh notice changes nothing on this screen.
     */
    @Override
    public void onDataRefreshed() {

    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.bill_details_more_popup, null);
        // The popup is built once; its two menu items call back into onClick.
        if (morePopup == null) {
            morePopup = new PopupWindow(menuView);
            morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setOutsideTouchable(true);
            // The animation style is looked up by name in the "vivo" package, and getIdentifier
            // returns 0 when it does not exist.
            morePopup.setAnimationStyle(getResources().getIdentifier(
                    "vigour_list_popwindow_animation", "style", "vivo"));

            TextView editMode = menuView.findViewById(R.id.menu_edit);
            TextView settings = menuView.findViewById(R.id.menu_settings);
            editMode.setOnClickListener(this);
            settings.setOnClickListener(this);
        }

        ImageView moreButton = titleView.findViewById(R.id.title_right_icon);
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        // Shown only with a network connection and when not already showing.
        if (networkAvailable && !morePopup.isShowing()) {
            // The x offset moves the popup left by the button width plus 80dp; e.g. a 48px button
            // at density 3 gives -(48 + 240) = -288px, with y shifted 10dp down.
            morePopup.showAsDropDown(moreButton, -moreButton.getWidth() - DensityUtils.dp2px(this, 80.0f)
                    , DensityUtils.dp2px(this, 10.0f));
        }
    }

    private void dismissMoreMenu() {
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }


    //处理删除提交
    private void showBatchDeleteDialog() {
        int selectedCount = listAdapter.getSelectedCount();

        // The dialog is built once and reused; only its message is rebuilt on each call, e.g. 3
        // selected fills the delete format with "3".
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this)
                    .setPositiveButton(R.string.delete,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    // The dialog closes first, and nothing else happens if the
                                    // presenter is gone.
                                    if (billPresenter == null) {
                                        return;
                                    }
                                    // The progress dialog shown here is closed by onDeleteFailed
                                    // or the batch-delete event.
                                    NewBillDetailsActivity.this.showProgressDialog();
                                    List<BillDetail> selectedBills = listAdapter.getSelectedBills();
                                    // With no selected bills the id-array path in
                                    // submitSelectedBills is used; otherwise the presenter gets
                                    // the bill list directly.
                                    if (selectedBills == null
                                            || selectedBills.isEmpty()) {
                                        submitSelectedBills();
                                    } else {
                                        billPresenter.deleteBills("NewBillDetailsActivity",
                                                selectedBills);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
        }
        confirmDialog.setMessageText(getResources().getString(R.string.delete_confirm_format,
                String.valueOf(selectedCount)))
                .build();

        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        // Shown only with a network connection and when not already showing; otherwise the call
        // only updates the message.
        if (networkAvailable && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void onMceConfigLoaded(List<BillMceConfigResult.ConfigData.PayAction> payActions) {

    }

    @Override
    public void onCategoryTreeLoaded(List<BillCategory> categoryTree) {

    }

    @Override
    public void onFunctionSettingLoaded(BookKeepFunctionSettingResult result) {

    }
}
