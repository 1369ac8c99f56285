/*
 * Shows a monthly bookkeeping report for either expenses or income: a bar chart of monthly totals,
 * a header with the chosen month's date and amount, and a donut chart with a category list for
 * that month. selectTab resets the tab UI, sets BillCategoryUtils.expenseMode and asks
 * BillMonthlyDataLoader to load, which drives the bar chart. Tapping a column or an arrow goes
 * through BarChartClickCallback, which works out the year and month, updates the header and arrows
 * and asks BillQueryManager for that month's bills. Results come back through the
 * BillQueryCallback methods, and showMonthlyBills sorts the categories before feeding
 * updatePieChart and the adapter. The static mTabIndex and the static flags in BillCategoryUtils
 * and BillingSettings are shared state, and local broadcasts and EventBus events trigger reloads.
 */
package com.vivo.wallet.bookkeep.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.component.view.LoadingView;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bookkeep.NewClassDetailsActivity;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.contract.BillQueryContract;
import com.vivo.wallet.bookkeep.event.BillChangeEvent;
import com.vivo.wallet.bookkeep.query.BillQueryManager;
import com.vivo.wallet.bookkeep.bean.BillMonthlyStatisticsInfoBean;
import com.vivo.wallet.bookkeep.bean.MonthStatColumn;
import com.vivo.wallet.bookkeep.chart.MonthlyHistoryBarChartView;
import com.vivo.wallet.bookkeep.chart.github.charting.animation.Easing;
import com.vivo.wallet.bookkeep.chart.github.charting.charts.PieChart;
import com.vivo.wallet.bookkeep.chart.github.charting.components.Legend;
import com.vivo.wallet.bookkeep.chart.github.charting.data.Entry;
import com.vivo.wallet.bookkeep.chart.github.charting.data.PieData;
import com.vivo.wallet.bookkeep.chart.github.charting.data.PieDataSet;
import com.vivo.wallet.bookkeep.chart.github.charting.data.PieEntry;
import com.vivo.wallet.bookkeep.chart.github.charting.formatter.PercentFormatter;
import com.vivo.wallet.bookkeep.chart.github.charting.highlight.Highlight;
import com.vivo.wallet.bookkeep.chart.github.charting.listener.OnChartValueSelectedListener;
import com.vivo.wallet.bookkeep.chart.github.charting.utils.MPPointF;
import com.vivo.wallet.bookkeep.utils.BillCategoryUtils;
import com.vivo.wallet.bookkeep.utils.AnalyticsUtils;
import com.vivo.wallet.bookkeep.utils.DeviceUtils;
import com.vivo.wallet.bookkeep.utils.ResourceUtils;
import com.vivo.wallet.bookkeep.utils.AmountFormatter;
import com.vivo.wallet.bookkeep.utils.BillingSettings;
import com.vivo.wallet.bookkeep.widget.TabSelector;
import com.vivo.wallet.resources.component.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself serves as the list item listener, the query callback and the pie chart
 * selection listener, so results and taps from all these sources land on the same fields.
 */
@Deprecated
public class MonthlyReportActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BillQueryContract.BillQueryCallback, OnChartValueSelectedListener {
    private static final String TAG = "MonthlyReportActivity";
    /**
     * 0 means the expense tab, and any other value is treated as income by the ternaries below.
     * Because the field is static, every instance of this activity in the process shares it.
     */
    private static int mTabIndex = 0;
    protected Typeface mMediumTypeface;
    protected Typeface mBoldTypeface;
    private RelativeLayout mContentLayout;
    private MonthlyHistoryBarChartView mBarChart;
    private ListView mListView;
    private BillClassAdapter mAdapter;
    private PieChart mChart;
    private TextView mAmountText;
    private ImageView mPrevArrow, mNextArrow;
    private View mHeaderLayout;
    private TextView mEmptyView;
    private TabSelector mTabSelector;
    private LoadingView mLoadingView;
    /**
     * Year and month of the month shown in the category list, as plain strings. They start at
     * today's date and change only when a bar column is chosen. They are passed unchanged to the
     * category detail screen.
     */
    private String mCurrentYear;
    private String mCurrentMonth;

    private TextView mDateText;
    private RelativeLayout mChartContainer;
    /**
     * Holds the bar chart's columns, labels, amounts and date range, which the bar chart callback,
     * updateBarChart and updateSwitchView read directly.
     */
    public BillMonthlyDataLoader mMonthlyDataLoader;
    private Context mAppContext;
    private BillQueryManager mBillQueryManager;
    private WeakReference<BarChartClickCallback> mClickCallbackRef;

    /**
     * Initial backing list handed to the adapter, so the list starts with whatever this holds,
     * which is empty here.
     */
    private ArrayList<BillMonthlyStatisticsInfoBean> mDataList = new ArrayList<>();
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Orders categories by descending proportion because the arguments are swapped in
     * Float.compare: with proportions 0.2 and 0.5, compare returns a positive value, so the 0.5
     * item comes first, and the largest slice leads both the pie and the list.
     */
    private static final Comparator<BillMonthlyStatisticsInfoBean> PROPORTION_COMPARATOR =
            new Comparator<BillMonthlyStatisticsInfoBean>() {
        @Override
        public int compare(final BillMonthlyStatisticsInfoBean billItem1,
                           final BillMonthlyStatisticsInfoBean billItem2) {
            return compareProportion(billItem1, billItem2);
        }

        public int compareProportion(final BillMonthlyStatisticsInfoBean billItem1, final BillMonthlyStatisticsInfoBean billItem2) {
            return Float.compare(billItem2.getProportion(), billItem1.getProportion());
        }
    };

    /**
     * On the local database-change action it reloads the bar chart data through refreshBills. It
     * does not call reloadBills, so the loading view is left as it is.
     */
    private final BroadcastReceiver mDataChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.vivo.wallet.notes.databasechange".equals(action)) {
                refreshBills();
            }
        }

    };

    /**
     * Reports an analytics event and hands click index 1 to the bar chart. The header and the
     * arrows are updated only when the chart reports the new column through BarChartClickCallback.
     */
    private View.OnClickListener mPrevMonthClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AnalyticsUtils.reportEvent("切换月份");
            mBarChart.setClickIndex(1);
        }
    };


    private View.OnClickListener mNextMonthClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AnalyticsUtils.reportEvent("切换月份");
            mBarChart.setClickIndex(2);
        }
    };

    @Override
    public void onClick(final View view) {

    }

    /**
     * Tapping the tab that is already active only scrolls the list to the top. Tapping the other
     * tab switches mode and reloads.
     */
    public class IncomeTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mTabIndex == 1) {
                scrollListToTop();
                return;
            }

            // Cleared before switching so that the reload triggered by selectTab runs with the
            // skip flag off.
            BillingSettings.skipNextAnimation = false;
            selectTab(1);
        }
    }

    public class ExpenseTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mTabIndex == 0) {
                scrollListToTop();
                return;
            }

            BillingSettings.skipNextAnimation = false;
            selectTab(0);
        }
    }

    /**
     * A null or empty result hides the chart, shows the empty text and passes the same null or
     * empty list to the adapter, which clears the rows. Otherwise the list is sorted in place
     * before it is drawn.
     */
    @Override
    public void showMonthlyBills(final ArrayList<BillMonthlyStatisticsInfoBean> billData) {
        if (billData == null || billData.isEmpty()) {
            LogUtils.d(TAG, "updatePieChartViewAndListView dataList is null !");
            mChart.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mAdapter.setData(billData);
            return;
        }

        try {
            // If sorting throws, the error is only logged and the data is drawn in its received
            // order.
            Collections.sort(billData, PROPORTION_COMPARATOR);
        } catch (Exception e) {
            LogUtils.w(TAG, "calculateDaysListData : Error " + e.getMessage());
        }

        updatePieChart(billData);
    }

    /**
     * Clears the chart and the list in the same way as an empty result. A null or empty message is
     * replaced by the generic load-failure string, so a toast is always shown.
     */
    @Override
    public void showError(String error) {
        mChart.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mAdapter.setData(null);
        if(TextUtils.isEmpty(error)) {
            error = getResources().getString(R.string.load_failed);
        }
        ToastUtils.show(error);
    }

    /**
     * Sets the loading view to state 0 before handing the columns, date range and column count to
     * the loader.
     */
    @Override
    public void onMonthStatColumnsLoaded(List<MonthStatColumn> columns, String dateRange, int columnCount) {
        mLoadingView.setState(0);
        mMonthlyDataLoader.updateColumns(columns, dateRange, columnCount);
    }

    /**
     * The loading view is set to state 3 only when no data came with the failure. A failure that
     * carries data leaves the view unchanged and at most logs the message.
     */
    @Override
    public void onQueryFailed(String errorMsg, String data) {
        if (TextUtils.isEmpty(data)) {
            mLoadingView.setState(3);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            LogUtils.d(TAG, "queryMonthStatColumnFailed error:" + errorMsg);
        }
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. Only the four bill add, delete,
     * update and create-time change types trigger a reload, and any other type is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void billChangeEvent(BillChangeEvent eventMessage) {
        if (null == eventMessage) {
            return;
        }
        String mEventType = eventMessage.getEventType();
        LogUtils.d(TAG, "mEventType=" + mEventType);
        if ("event_type_bill_add".equals(mEventType)
                || "event_type_bill_delete".equals(mEventType)
                || "event_type_bill_update".equals(mEventType)
                || "event_type_bill_create_time_modify".equals(mEventType)) {
            reloadBills();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(TAG, "------onCreate-----");

        setContentView(R.layout.activity_monthly_report);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(BaseLib.getContext(), R.color.status_bar_color), true);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered before initViews, so a database-change broadcast can reach
        // refreshBills as soon as this point.
        registerDataReceiver();

        initViews();
        // Set only after initViews has run the first selectTab and load. Tab taps and bar column
        // taps later set it back to false before their reloads.
        BillingSettings.skipNextAnimation = true;
    }

    private void initViews() {
        mAppContext = BaseLib.getContext();
        final Calendar cal = Calendar.getInstance();
        mCurrentYear = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so one is added, and the value is not zero-padded: March
        // gives "3".
        mCurrentMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);

        // The query manager and the data loader must exist before selectTab runs further down,
        // because setExpenseMode calls mMonthlyDataLoader.load() and the load-more listener uses
        // the manager.
        mBillQueryManager = new BillQueryManager(this);

        initLoadingView();

        mMonthlyDataLoader = new BillMonthlyDataLoader(this);
        mContentLayout = findViewById(R.id.content_layout);
        initTitleBar();
        // tab 0 is the expense tab, tab 2 the income tab
        mTabSelector = findViewById(R.id.tab_selector);
        mTabSelector.setTabText(0,
                mAppContext.getString(R.string.tab_expense));
        mTabSelector.setTabText(2,
                mAppContext.getString(R.string.tab_income));

        final int size = getResources()
                .getDimensionPixelSize(R.dimen.tab_text_size);
        mTabSelector.setTabTextSizePx(2,
                size);
        mTabSelector.setTabTextSizePx(0,
                size);

        // The selector uses slots 0 and 2, while mTabIndex uses 0 and 1. updateTabSelector maps
        // between them.
        mTabSelector.setTabClickListener(0,
                new ExpenseTabClickListener());
        mTabSelector.setTabClickListener(2,
                new IncomeTabClickListener());

        mHeaderLayout = LayoutInflater.from(this).inflate(
                R.layout.monthly_report_header, null);

        mChartContainer = mHeaderLayout
                .findViewById(R.id.chart_container);
        mChartContainer
                .setVisibility(View.VISIBLE);

        mChart = mHeaderLayout.findViewById(R.id.pie_chart);
        setupPieChart();

        mBarChart = mHeaderLayout.findViewById(R.id.bar_chart);
        mEmptyView = findViewById(R.id.empty_text);

        mPrevArrow = mHeaderLayout.findViewById(R.id.prev_arrow);
        mNextArrow = mHeaderLayout.findViewById(R.id.next_arrow);
        // In right-to-left layouts both arrows are mirrored with a negative horizontal scale so
        // that they point the right way.
        if (DeviceUtils.isRtl()) {
            mPrevArrow.setScaleX(-1f);
            mNextArrow.setScaleX(-1f);
        }
        mDateText = mHeaderLayout.findViewById(R.id.date_text);
        mAmountText = mHeaderLayout.findViewById(R.id.amount_text);
        mPrevArrow.setOnClickListener(mPrevMonthClickListener);
        mNextArrow.setOnClickListener(mNextMonthClickListener);

        //init listview
        mListView = findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        mListView.setEnabled(true);

        // The header is added as a non-selectable row at position 0, which is why onItemClick
        // subtracts one from every position.
        mListView.addHeaderView(mHeaderLayout, null, false);

        BillingSettings.applyToList(mListView,
                false);

        initAdapter();

        // A missing extra gives 0, the expense tab. An exception while reading it is logged and
        // mTabIndex keeps its previous static value.
        try {
            mTabIndex = getIntent().getIntExtra("tabIndex",
                    0);
        } catch (Exception e) {
            LogUtils.e(TAG, "getTabIndex error:", e);
        }
        // Needs mChart, mAdapter and mMonthlyDataLoader to be set, because updateTabSelector and
        // setExpenseMode use all three.
        selectTab(mTabIndex);

        mClickCallbackRef = new WeakReference<>(new BarChartClickCallback());

        mBarChart.setClickCallBacks(mClickCallbackRef.get());

        // When the bar chart asks for more columns, the current range and column count are sent to
        // the query manager together with the active tab.
        mBarChart.setOnlOadMoreListener(new MonthlyHistoryBarChartView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(String currentRange, int columnCount) {
                if (null != mBillQueryManager) {
                    mBillQueryManager.queryBills(TAG, currentRange,
                            mTabIndex,
                            columnCount);
                }
            }
        });
    }

    private void initTitleBar() {
        CommonTitleView titleBar = findViewById(R.id.title_view);
        titleBar.setTitle(R.string.bookkeep_monthly_report_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    /**
     * Only a tabIndex that differs from the current one causes a switch and reload. A missing
     * extra means tab 0, so a plain intent switches an income screen back to expenses.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        try {
            final int tabIndex = intent.getIntExtra("tabIndex",
                    0);
            if (tabIndex != mTabIndex) {
                mTabIndex = tabIndex;
                selectTab(tabIndex);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onNewIntent error:", e);
        }
    }

    private void initLoadingView() {
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.setBackgroundResource(R.color.loading_background);
        // Retry sets the loading view to state 1 and requeries, the same steps as reloadBills.
        mLoadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.setState(1);
                reloadBills();
            }
        });
    }

    /**
     * Queries with an empty range and a column count of -1, unlike the load-more path, which
     * passes the chart's current range and count. Nothing happens if the query manager was never
     * created.
     */
    public void reloadBills() {
        if (null != mBillQueryManager) {
            mLoadingView.setState(1);
            mBillQueryManager.queryBills(TAG, "", mTabIndex, -1);
        }
    }

    /**
     * The adapter is attached before refresh so that the list shows whatever refresh produces.
     */
    private void initAdapter() {
        mAdapter = new BillClassAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
        mAdapter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An exception from invalidating is only logged so that refresh and page reporting still
        // run.
        try {
            mAdapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            LogUtils.e(TAG, "---notifyDataSetInvalidated Exception !---", e);
        }
        mAdapter.refresh();

        AnalyticsUtils.reportPage(mTabIndex == 0 ? "支出" : "收入");
    }

    /**
     * Unregisters the receiver and cancels pending queries before super.onDestroy(). The query
     * cancel is skipped if the manager was never created.
     */
    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "-----onDestroy-----");
        unregisterForContextMenu(mListView);
        unregisterDataReceiver();

        if (null != mBillQueryManager) {
            mBillQueryManager.cancel();
        }
        super.onDestroy();
    }

    private void registerDataReceiver() {
        IntentFilter lIntentFilter = new IntentFilter();
        lIntentFilter.addAction("com.vivo.wallet.notes.databasechange");
        mLocalBroadcastManager.registerReceiver(mDataChangeReceiver, lIntentFilter);
    }

    private void unregisterDataReceiver() {
        if (null != mLocalBroadcastManager) {
            mLocalBroadcastManager.unregisterReceiver(mDataChangeReceiver);
        }
    }

    /**
     * Applies to every request code: an OK result shows the content layout, and any other result
     * closes the report.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mContentLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Configures a donut chart with a transparent hole at 55 percent radius, fixed rotation, no
     * tap highlighting, no entry labels and a vertical legend placed outside the chart on the
     * right.
     */
    private void setupPieChart() {

        mChart.setExtraOffsets(5f, 10f, 5f, 5f);
        mChart.setDragDecelerationFrictionCoef(0.4f);
        mChart.setCenterTextTypeface(mMediumTypeface);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);
        mChart.setHoleRadius(55f);
        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
        // The Y animation runs for 600 ms with the shared BAR_INTERPOLATOR curve.
        mChart.animateY(600, BAR_INTERPOLATOR);
        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        legend.setForm(Legend.LegendForm.CIRCLE);
        // entry label styling
        mChart.setDrawEntryLabels(false);
        mChart.setEntryLabelColor(Color.BLACK);
        mChart.setEntryLabelTypeface(mBoldTypeface);
        mChart.setEntryLabelTextSize(12f);
        // With percent values on, slices are sized from raw amounts but their labels show each
        // slice's share through the PercentFormatter set in updatePieChart.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(
                false);
    }

    /**
     * Default easing used for the chart animation.
     */
    public static final Easing.EasingFunction BAR_INTERPOLATOR = new Easing.EasingFunction() {
        private PathInterpolator interpolator;

        private void createInterpolator() {
            interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        }

        @Override
        public float getInterpolation(float input) {
            // The PathInterpolator is created on first use and then reused by every chart that
            // shares this static easing.
            if (interpolator == null) {
                createInterpolator();
            }
            return interpolator.getInterpolation(input);
        }
    };

    /**
     * Copies the loader's amounts into a primitive array in the same order and passes them to the
     * bar chart with the loader's start and end date range, its bar labels and the loadMore flag.
     */
    public void updateBarChart(final boolean loadMore) {
        LogUtils.d(TAG, "updateBarChart  amount.size=" + mMonthlyDataLoader.amounts.size());
        final double[] list = new double[mMonthlyDataLoader.amounts.size()];
        for (int i = 0; i < mMonthlyDataLoader.amounts.size(); i++) {
            list[i] = mMonthlyDataLoader.amounts.get(i);
            LogUtils.d(TAG, "list[" + i + "]=" + list[i]);
        }
        mBarChart.updateChart(mMonthlyDataLoader.dateRange[0],
                mMonthlyDataLoader.dateRange[1],
                mMonthlyDataLoader.barLabels,
                list, loadMore);
    }

    /**
     * A clickIndex of -1 with labels present shows the first label and amount. Any other index
     * counts from the end of the label list.
     */
    public void updateSwitchView(final int clickIndex) {
        if (-1 == clickIndex && mMonthlyDataLoader.dateLabels.size() != 0) {
            mDateText.setText(mMonthlyDataLoader.dateLabels.get(0));
            LogUtils.d(TAG, "-1 : mMonthlyAmount = " + String.valueOf(mMonthlyDataLoader.amounts.get(0)));
            mAmountText.setText(AmountFormatter.formatter.format(mMonthlyDataLoader.amounts.get(0)));
        } else {
            // With 6 labels, clickIndex 0 gives index 5 and clickIndex 5 gives index 0. clickIndex
            // 6, or -1 with no labels, falls into the placeholder branch.
            final int index = mMonthlyDataLoader.dateLabels.size() - 1 - clickIndex;
            if (clickIndex >= 0 && index >= 0) {
                mDateText.setText(mMonthlyDataLoader.dateLabels.get(index));
                mAmountText.setText(AmountFormatter.formatter.format(mMonthlyDataLoader.amounts.get(index)));
            } else {
                LogUtils.w(TAG, "Activity(updateSwitchView):ArrayIndexOutOfBoundsException index=" + index + " clickIndex=" + clickIndex);
                mDateText.setText("**/**");
                mAmountText.setText("**.*");
            }

        }
    }

    /**
     * Hides the pie chart and clears the list before the new tab's data arrives, then moves the
     * selector to slot 0 for expenses or slot 2 for income and recolors both tab labels.
     */
    private void updateTabSelector(final int tabIdx) {
        mTabIndex = tabIdx;
        mChart.setVisibility(View.GONE);
        mAdapter.setData(null);
        mTabSelector.setSelectorTab(mTabIndex == 0 ? 0 : 2);
        int selectColor = ResourceUtils.getColor(R.color.tab_selected_color);
        int unselectedColor = ResourceUtils.getColor(R.color.tab_unselected_color);
        if (mTabIndex == 0) {
            mTabSelector.setSelectorTab(0);
            mTabSelector.setTabTextColor(0, selectColor);
            mTabSelector.setTabTextColor(2, unselectedColor);
        } else {
            mTabSelector.setSelectorTab(2);
            mTabSelector.setTabTextColor(0, unselectedColor);
            mTabSelector.setTabTextColor(2, selectColor);
        }
    }

    private void scrollListToTop() {
        mListView.setSelection(0);
    }

    /**
     * Builds one slice per category, with its amount as the value, its category name as the label
     * and its category color, in list order, so the i-th color pairs with the i-th slice.
     */
    private void updatePieChart(final ArrayList<BillMonthlyStatisticsInfoBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            LogUtils.d(TAG, "updatePieChartViewAndListView dataList is null !");
            mChart.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mAdapter.setData(dataList);
            return;
        }

        mChart.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        final ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        final ArrayList<Integer> colors = new ArrayList<Integer>();

        for (final BillMonthlyStatisticsInfoBean item : dataList) {
            // The amount string is parsed with Float.parseFloat, so a non-numeric amount throws
            // NumberFormatException out of this method.
            entries.add(new PieEntry(Float.parseFloat(item.getAmount()),
                    BillCategoryUtils.getCategoryName(item.getEventName())));
            colors.add(BillCategoryUtils
                    .getCategoryColor(item.getEventName()));
        }

        final PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0.5f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);

        final PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(mMediumTypeface);

        mChart.setData(data);

        // Clears any previous highlight before redrawing with the new data.
        mChart.highlightValues(null);
        mChart.invalidate();

        mAdapter.setData(dataList);
    }

    /**
     * Only logs the selected value and its indices, and changes nothing on screen.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        LogUtils.v("PieChart", "Value: " + e.getY() + ", index: " + h.getX()
                + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        LogUtils.v("PieChart", "nothing selected");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header, so list position 1 maps to adapter position 0. Taps on the
        // header return early.
        position -= 1;
        if (position < 0) {
            return;
        }

        AnalyticsUtils.reportEvent("点击类别明细");

        LogUtils.d(TAG, "----position-----" + position);
        id = mAdapter.getItemId(position);
        BillMonthlyStatisticsInfoBean monthlyItem
                = (BillMonthlyStatisticsInfoBean) mAdapter.getItem(position);
        if (id >= 0 && null != monthlyItem) {
            final Intent intent = new Intent(this, NewClassDetailsActivity.class);
            // The detail screen gets the year and month chosen on the bar chart, the category's
            // event name and the tab index, where 0 means expenses.
            intent.putExtra("bill.monthly.class.item.year", mCurrentYear);
            intent.putExtra("bill.monthly.class.item.month", mCurrentMonth);
            intent.putExtra("bill.monthly.class.item.event", monthlyItem.getEventName());
            intent.putExtra("bill.monthly.class.item.incomeorexpenses", mTabIndex);
            startActivity(intent);
        }
    }

    /**
     * Reports the page, resets the tab UI, switches the category mode and starts a load, then
     * scrolls back to the top.
     */
    private void selectTab(final int tabIndex) {
        AnalyticsUtils.reportPage(tabIndex == 0 ? "支出" : "收入");
        updateTabSelector(tabIndex);
        setExpenseMode(tabIndex);
        scrollListToTop();
    }

    /**
     * The static expense flag is set before load() is called, so it holds the new mode by the time
     * the loader starts.
     */
    private void setExpenseMode(final int tabIndex) {
        if (tabIndex == 0) {
            BillCategoryUtils.expenseMode = true;
        } else {
            BillCategoryUtils.expenseMode = false;
        }
        mMonthlyDataLoader.load();
    }

    /**
     * Turns a bar column selection into a query for that month's categories, keeping the header,
     * the arrows and mCurrentYear and mCurrentMonth in step with the chosen column.
     */
    class BarChartClickCallback implements MonthlyHistoryBarChartView.OnClickIndexListener {

        @Override
        public void onClickIndex(int index) {
            BillingSettings.skipNextAnimation = false;
            // Year and month come from the loader's columns and date range at the given index, as
            // a two-element array of year then month.
            String[] result = BillMonthlyDataLoader.parseYearMonth(
                    mMonthlyDataLoader.columns,
                    index,
                    mMonthlyDataLoader.dateRange);
            mCurrentYear = result[0];
            mCurrentMonth = result[1];
            updateSwitchView(index);
            updateArrowsEnabled();
            // The query uses the newly parsed year and month with the active tab.
            if (null != mBillQueryManager) {
                mBillQueryManager.queryBills(TAG, mCurrentYear, mCurrentMonth, mTabIndex);
            }
        }

    }

    public MonthlyHistoryBarChartView getBarChartView() {
        return mBarChart;
    }

    /**
     * Reloads the bar chart data, creating the loader first if it does not exist yet.
     */
    public void refreshBills() {
        if (mMonthlyDataLoader != null) {
            mMonthlyDataLoader.load();
        } else {
            mMonthlyDataLoader = new BillMonthlyDataLoader(this);
            mMonthlyDataLoader.load();
        }
    }


    /**
     * The boundary is read from the bar chart before the null check on the arrows. In the
     * in-between case both arrows are enabled, and at either end only the arrow pointing past that
     * end is disabled.
     */
    private void updateArrowsEnabled() {
        int boundary = mBarChart.getBoundary();
        if (null == mPrevArrow || null == mNextArrow) {
            return;
        }
        LogUtils.d(TAG, "boundary=" + boundary);
        // 1: first column reached, 2: last column reached, 0: in between
        switch (boundary) {
            case 0:
                if (!mPrevArrow.isEnabled()) {
                    mPrevArrow.setEnabled(true);
                }
                if (!mNextArrow.isEnabled()) {
                    mNextArrow.setEnabled(true);
                }
                break;
            case 1:
                mPrevArrow.setEnabled(false);
                if (!mNextArrow.isEnabled())
                    mNextArrow.setEnabled(true);
                break;
            case 2:
                mNextArrow.setEnabled(false);
                if (!mPrevArrow.isEnabled()) {
                    mPrevArrow.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The override function for setting the page tag for the statistics.
     */
    @Override
    protected String getPageTag() {
        // Returns the same string as TAG.
        return "MonthlyReportActivity";
    }
}
