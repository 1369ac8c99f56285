/*
 * Shows one bank card's transactions as a paged list with a sticky month header that tracks the
 * scroll position, for either a default six-month window or one month picked by the user. loadData
 * reads the card id and token type from the launch intent or from a push payload and starts a
 * view-model request. The observers then chain further requests: handleTokenId and handleRecords
 * pick the next query, and handleRecords also stores the card's own records in the local database.
 * Pages arrive in handleTransactions, where loadedCount decides between replacing the list and
 * appending to it and becomes the offset for the next page. The scroll listener and the date
 * picker both call loadMore, which queries with the same card, token type and month range.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.timepicker.VDatePicker;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.adapter.RecordAdapter;
import com.vivo.pay.bank.model.BankRecordViewModel;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;
import com.vivo.pay.base.bean.SumAmountToDate;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.AnalyticsUtils;
import com.vivo.pay.base.db.TransactionDao;
import com.vivo.pay.base.util.AmountFormatter;
import com.vivo.pay.base.util.AppUtil;
import com.vivo.pay.base.util.ExecutorHelper;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.component.view.vivo.timepicker.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易列表页面
 */
public class BankRecordActivity extends BaseBankActivity implements View.OnClickListener, RecordAdapter.ItemClickListener {
    /**
     * The list and its adapter are created together in loadUserInfo; the scroll listener reads
     * both back through the RecyclerView.
     */
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    /**
     * Obtained in observeViewModel, which onCreate calls before loadData, so loadData can already
     * issue requests.
     */
    private BankRecordViewModel viewModel;

    //刷新布局
    private NestedScrollLayout nestedScrollLayout;

    //标题日期条
    private RelativeLayout dateHeader;

    //日期
    private TextView dateText;

    //总消费
    private TextView totalAmountText;

    //总优惠
    private TextView totalDiscountText;

    /**
     * Shown together with emptyText by showEmptyState and hidden when a first page with rows
     * arrives.
     */
    private ImageView emptyImageView;

    private TextView emptyText;

    //已加载条数
    private int loadedCount = 0;

    /**
     * Current month, 1-based (January is 1), captured in loadData; getStartMonth, getEndMonth and
     * the picker limits are computed from it.
     */
    private int currentMonth;

    private int currentYear;

    /**
     * -1 together with selectedMonth means the default six-month window; otherwise the year picked
     * in the date picker.
     */
    private int selectedYear = -1;

    /**
     * 1-based month picked in the date picker, or -1 for the default window.
     */
    private int selectedMonth = -1;

    /**
     * Card title from the view model; passed to the detail screen when a row is tapped.
     */
    private String cardNo;

    /**
     * Card id used in every records query; insertTransactions keeps only details whose token id
     * equals it.
     */
    private String virtualCardId;

    /**
     * Set by handleTokenId and passed to the card-reference queries in handleRecords and loadMore.
     */
    private String tokenId;

    /**
     * Selects the query path: "v00" switches to "v01" in handleRecords, "v01" uses the
     * card-reference query, any other value uses the token-id query.
     */
    private String tokenType;
    /**
     * Kept in a field so onDestroy can remove the same listener instance.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Launches this screen for a card, choosing which id and token type to pass; does nothing when
     * activity is null.
     */
    public static void openRecords(Activity activity, String tokenId, String unionPayTokenId) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, BankRecordActivity.class);
        // The vivo token id is used only when the application supports it and the id is non-empty;
        // otherwise the UnionPay id is sent with type "03".
        if (VivoNfcPayApplication.getInstance().isSupportVivoToken() && !TextUtils.isEmpty(tokenId)) {
            intent.putExtra("bank_record_virtual_card_id", tokenId);
            intent.putExtra("bank_record_token_type", "v00");
        } else {
            intent.putExtra("bank_record_virtual_card_id", unionPayTokenId);
            intent.putExtra("bank_record_token_type", "03");
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BankResources.LayoutRes.activity_bank_record);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Views and the adapter must exist before observers can deliver data and before loadData
        // shows the loading state.
        loadUserInfo();
        observeViewModel();
        loadData();
        //埋点信息
        AnalyticsUtils.reportEvent("294|001|02|033", new HashMap<>(), 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets loadData read the new extras instead of the ones from
        // the first launch.
        setIntent(intent);
        loadData();
    }

    private void loadUserInfo() {
        ToolbarHelper.init(this, BankResources.IdRes.title_bar);
        nestedScrollLayout = findViewById(BankResources.IdRes.nested_scroll_layout);
        dateHeader = findViewById(BankResources.IdRes.date_header);
        dateHeader.setOnClickListener(this);
        dateText = findViewById(BankResources.IdRes.date_text);
        dateText.setOnClickListener(this);
        totalAmountText = findViewById(BankResources.IdRes.total_amount);
        totalDiscountText = findViewById(BankResources.IdRes.total_discount);

        // Keeps the date header pinned or pushed up by the next month's section, updates the
        // totals when the top row changes, and starts the next page near the end of the list.
        scrollListener = new RecyclerView.OnScrollListener() {
            //最后可见的位置
            private int lastVisiblePosition;
            //第一个可见的位置
            private int lastFirstPosition;
            //粘滞头视图的高度
            private float headerHeight;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-read on each state change; until the first change it is 0, so the header is
                // never pushed up.
                headerHeight = dateHeader.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (!(adapter instanceof RecordAdapter)) {
                    return;
                }
                //找到当前顶部的position
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                RecordAdapter recordAdapter = (RecordAdapter) adapter;
                // When the row below the top one starts a new month, the header slides up by the
                // overlap: with headerHeight 120 and that row's top at 40, setY(-80).
                if (recordAdapter.isSectionStart(firstVisibleItemPosition + 1)) {
                    //找到第2个可见的视图,判断是否到顶了，到顶了顶部的日期栏就跟着动
                    View nextView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition + 1);
                    if (nextView != null) {
                        if (headerHeight <= nextView.getTop()) {
                            dateHeader.setY(0);
                        } else {
                            if (headerHeight > nextView.getTop()) {
                                dateHeader.setY(-(headerHeight - nextView.getTop()));
                            }
                        }
                    }
                } else {
                    dateHeader.setY(0);
                }

                //更新日期数据
                if (linearLayoutManager.findFirstVisibleItemPosition() != lastFirstPosition) {
                    lastFirstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // A section row at the top, or any downward scroll, takes the summary of that
                    // position; an upward scroll onto a transaction row takes the summary of the
                    // header above it.
                    if (recordAdapter.isSectionStart(lastFirstPosition) || dy > 0) {
                        //第一个item为日期item，说明需要更新日期和数据
                        SumAmountToDate currentSumAmount = recordAdapter.getDateSummary(lastFirstPosition);
                        updateSummary(currentSumAmount);
                    } else if (dy < 0) {//顶部为交易具体item，一定是向上滚动了
                        //第一个item为交易item，需要更新日期
                        SumAmountToDate currentSumAmount = recordAdapter.getHeaderSummary(lastFirstPosition);
                        updateSummary(currentSumAmount);
                    }
                }

                //更新分页数据
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Reacts once per change of the last visible row, and only while scrolling forward
                // onto the adapter's load-more row.
                if (lastVisiblePosition != lastVisibleItemPosition) {
                    lastVisiblePosition = lastVisibleItemPosition;
                    //只有向上滚动才尝试加载更多
                    if (dy > 0 && recordAdapter.isLoadMoreItem(lastVisibleItemPosition)) {
                        loadMore();
                    }
                }
            }
        };
        recyclerView = findViewById(BankResources.IdRes.record_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecordAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        emptyImageView = findViewById(BankResources.IdRes.empty_image);
        emptyText = findViewById(BankResources.IdRes.empty_text);
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(BankRecordViewModel.class);
        viewModel.getTransactions().observe(this, this::handleTransactions);
        viewModel.getRecords().observe(this, this::handleRecords);
        viewModel.getQrTokenId().observe(this, this::handleTokenId);
        viewModel.getCardTitle().observe(this, this::handleCardTitle);
        viewModel.getSumAmounts().observe(this, this::handleSumAmounts);
    }

    private void handleTransactions(List<VivoTransactionDetail> pageData) {
        dismissLoading();
        // A zero count means this page is the first for the current range, so it replaces the
        // list; later pages are appended.
        if (loadedCount == 0) {
            if (pageData == null || pageData.isEmpty()) {
                showEmptyState();
            } else {
                loadedCount = pageData.size();
                emptyImageView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                if (adapter != null) {
                    // The boolean is true only in the default six-month window and false once a
                    // month has been picked.
                    adapter.setItems(pageData, selectedYear == -1);
                    // The totals start from the summary of position 0, the first month shown.
                    SumAmountToDate currentSumAmount = adapter.getDateSummary(0);
                    updateSummary(currentSumAmount);
                }
                recyclerView.setVisibility(View.VISIBLE);
                nestedScrollLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (pageData == null || pageData.isEmpty()) {
                if (adapter != null) {
                    // An empty later page is passed to the adapter through setHasMore rather than
                    // appended.
                    adapter.setHasMore(selectedYear == -1);
                }
            } else {
                int size = pageData.size();
                // The running total becomes the offset that loadMore sends with the next page
                // request.
                loadedCount += size;
                if (adapter != null) {
                    adapter.appendItems(pageData, selectedYear == -1);
                }
            }
        }
    }

    /**
     * 处理银行交易记录
     */
    private void handleRecords(List<VivoTransactionDetail> vivoTransactionDetailList) {
        LogUtil.i("BankRecordView","getTransactionDetailLiveData: mTokenTp = " + tokenType);
        // The card's own records are saved locally before the next request is chosen.
        if (vivoTransactionDetailList != null && vivoTransactionDetailList.size() > 0){
            insertTransactions(vivoTransactionDetailList);
        }
        // "v00" is changed to "v01" before the card-reference request, so the next records result
        // takes the "v01" branch and loadMore uses the card-reference query.
        if ("v00".equals(tokenType)) {
            tokenType = "v01";
            viewModel.loadTransactionByCardRefId(virtualCardId);
        }else if ("v01".equals(tokenType)) {
            viewModel.loadRecordsByCardRefId(virtualCardId, tokenId, getStartMonth(), getEndMonth(), 0);
        } else {
            viewModel.loadRecordsByTokenId(virtualCardId, tokenType, getStartMonth(), getEndMonth(), 0);
        }
    }

    /**
     * 获取QR交易记录的tokenId
     */
    private void handleTokenId(String s) {
        // With no token id, records of all types for the card are requested from offset 0.
        if (TextUtils.isEmpty(s)) {
            LogUtil.i("BankRecordView", "getTokenIdLiveData: getTokenId empty");
            //加载全部类型的数据
            viewModel.loadRecordsByCardRefId(virtualCardId, null, getStartMonth(), getEndMonth(), 0);
            return;
        }
        LogUtil.i("BankRecordView", "getTokenIdLiveData: onChanged ");
        // Stored before the request so handleRecords and loadMore can pass it to
        // loadRecordsByCardRefId.
        this.tokenId = s;
        viewModel.loadServiceRecords(tokenId);
    }

    private void handleCardTitle(String s) {
        this.cardNo = s;
    }

    private void handleSumAmounts(LinkedHashMap<String, SumAmountToDate> sumAmounts) {
        if (adapter != null) {
            adapter.setSummaryMap(sumAmounts);
        }
    }

    private void loadData() {
        // Captures today's year and 1-based month; every query range and the picker limits are
        // computed from these two values.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        calendar.setTime(date);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        //默认查询最近6个月的数据
        loadedCount = 0;
        // Resetting the count and the selection makes the next page replace the list and restores
        // the default window, also when a new intent arrives.
        selectedYear = -1;
        selectedMonth = -1;

        showLoading();
        // 查看是否有广播传递过来的数据
        String messageContent = getIntent().getStringExtra("MessageClickReceiver.content");
        // A push payload takes precedence over the extras set by openRecords.
        if (!TextUtils.isEmpty(messageContent)) {
            try {
                JSONObject pushMessage = new JSONObject(messageContent);
                // optInt returns 0 for a missing key, so a payload without bizType takes the
                // token-id query path.
                int bizType = pushMessage.optInt("bizType");
                virtualCardId = pushMessage.optString("tokenId");//虚拟卡号
                tokenType = pushMessage.optString("tokenTp");
                // bizType 1 requests service records; any other value queries records by token id
                // from offset 0.
                if (bizType == 1) {
                    viewModel.loadServiceRecords(virtualCardId);
                } else {
                    viewModel.loadRecordsByTokenId(virtualCardId, tokenType, getStartMonth(), getEndMonth(), 0);
                }
            } catch (JSONException e) {
                LogUtil.i("BankRecordView", "initData: " + e.getMessage());
                // A malformed payload leaves the screen showing the empty state with zero totals.
                showEmptyState();
            }
        } else {
            // Extras written by openRecords; the token type is either "v00" or "03".
            virtualCardId = getIntent().getStringExtra("bank_record_virtual_card_id");
            tokenType = getIntent().getStringExtra("bank_record_token_type");

            viewModel.loadServiceRecords(virtualCardId);
        }
    }

    private void showEmptyState() {
        dismissLoading();
        //无数据
        if (selectedYear == -1) {
            // In the default window the whole scroll layout is hidden; after a month is picked
            // only the list is hidden and the rest of the layout stays visible.
            nestedScrollLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        emptyImageView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        // Both totals are reset to a formatted zero.
        totalAmountText.setText(getString(BankResources.StringRes.bank_total_cost, AmountFormatter.format("0")));
        totalDiscountText.setText(getString(BankResources.StringRes.bank_discount_cost, AmountFormatter.format("0")));
    }

    /**
     * 将属于当前卡的交易记录解析出消费数据与优惠数据后，插入本地数据库
     *
     * @param vivoTransactionDetails 获取到的交易记录集
     */
    private void insertTransactions(List<VivoTransactionDetail> vivoTransactionDetails) {
        // These hold the last parsed values; each detail is set only when its own text gives
        // exactly two numbers.
        String originAmt = "";//消费数据
        String discountAmt = "";//优惠数据
        int size = vivoTransactionDetails.size();
        LogUtil.i("BankRecordView", "insertData: vivoTransactionDetails = " + size);
        if (size <= 0) {
            return;
        }
        final List<VivoTransactionDetail> list = new ArrayList<>(size);
        // Records for other cards are skipped, so only details whose token id equals virtualCardId
        // are stored.
        for (VivoTransactionDetail detail : vivoTransactionDetails) {
            String transactionTokenId = detail.getTokenId();
            if (TextUtils.equals(transactionTokenId, virtualCardId)) {
                List<String> promotionsList = detail.getPromotionsList();

                if (promotionsList != null && promotionsList.size() > 0) {
                    //解析文案中的消费数据与优惠数据
                    List<String> extractData = parsePromotions(promotionsList.get(0));
                    // Exactly two numbers are needed; any other count leaves the detail's amounts
                    // unchanged.
                    if (extractData != null && extractData.size() == 2) {//数据分别对应：消费数据与优惠数据
                        originAmt = extractData.get(0); //消费数据
                        discountAmt = extractData.get(1);//优惠数据
                        detail.setOriginAmt(originAmt);
                        detail.setDiscountAmt(discountAmt);
                    }
                }
                // A missing discount is stored as an empty string, never null.
                if (detail.getDiscountAmt() == null) {
                    detail.setDiscountAmt("");
                }
                list.add(detail);
            }
        }
        if (list.size() > 0) {
            //交易信息插入本地数据库
            ExecutorHelper.getExecutor().execute(new Runnable() {
                // The database insert runs on the executor, off the main thread.
                @Override
                public void run() {
                    TransactionDao.getInstance().insert(list);
                }
            });
        } else {
            LogUtil.i("BankRecordView", "insertData: list = " + list.size());
        }
    }

    /**
     * 从优惠文案中解析消费数据与优惠数据
     *
     * @param originalJsonBody 优惠文案
     * @return 返回解析出来的消费数据与优惠数据
     */
    private List<String> parsePromotions(String originalJsonBody) {
        LogUtil.i("BankRecordView", "FromMessage");
        // An empty or null text yields null; otherwise the result is a list, possibly empty.
        if (TextUtils.isEmpty(originalJsonBody)) {
            return null;
        }

        List<String> extractData = new ArrayList<>();

        // Segments are split on the full-width comma; segment 0 is never read.
        String[] data = originalJsonBody.split("，");
        if (data != null && data.length > 1) {
            // Matches an optional minus sign, an integer without leading zeros or a single 0, and
            // at most two decimals, such as "12.5" or "-3".
            String regex = "((-)?(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?)";
            Pattern pattern = Pattern.compile(regex);
            for (int i = 1; i < data.length; i++) {
                //从原始数据截取消费数据与优惠数据
                if (TextUtils.isEmpty(data[i])) {
                    //数据为空，跳过
                    continue;
                }
                // Only segment 1 starting with the cost label and segment 2 starting with the
                // discount label are read; for "…，<cost>12.50，<discount>3" the result is ["12.50",
                // "3"].
                if ((i == 1 && data[i].startsWith(getString(BankResources.StringRes.bank_record_cost)))
                        || (i == 2 && data[i].startsWith(getString(BankResources.StringRes.bank_record_discount)))) {
                    Matcher matcher = pattern.matcher(data[i]);
                    // Every number in a matching segment is added, so a segment with several
                    // numbers makes the list longer than two.
                    while (matcher.find()) {
                        String transactionData = matcher.group();
                        extractData.add(transactionData);
                    }
                }
            }
        }
        return extractData;
    }

    private void updateSummary(SumAmountToDate currentSumAmount) {
        // A position without a summary leaves the header unchanged.
        if (currentSumAmount == null) {
            return;
        }
        String date = currentSumAmount.getDate();
        if (!TextUtils.isEmpty(date)) {
            // The date is compared with the text shown and written to both text and tag; onClick
            // later reads the tag to open the picker at that month.
            Object tag = dateText.getText();
            if (!TextUtils.equals(date, (CharSequence) tag)) {
                dateText.setText(date);
                dateText.setTag(date);
            }
        }
        String amount = currentSumAmount.getTotalAmount();
        // An empty total is shown as a formatted zero; otherwise formatTotal is used.
        totalAmountText.setText(getString(BankResources.StringRes.bank_total_cost, TextUtils.isEmpty(amount) ? AmountFormatter.format("0") : AmountFormatter.formatTotal(amount)));//消费
        String cDiscountAmt = currentSumAmount.getTotalCDiscountAmt();
        totalDiscountText.setText(getString(BankResources.StringRes.bank_discount_cost, TextUtils.isEmpty(cDiscountAmt) ? AmountFormatter.format("0") : AmountFormatter.formatTotal(cDiscountAmt)));//优惠
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer reports as too quick are ignored.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }
        if (v.getId() == BankResources.IdRes.date_text) {
            // The tag holds the month shown in the header, in the "yyyy年MM月" form that onDateClick
            // parses.
            String tag = (String) v.getTag();
            onDateClick(0, tag);
        }
    }

    @Override
    public void onItemClick(int position, VivoTransactionDetail vivoTransactionDetail) {
        TransactionsDetailActivity.start(this, cardNo, vivoTransactionDetail);
    }

    @Override
    public void onDateClick(int position, String date) {
        LogUtil.i("BankRecordView", "onItemClick:" + date);
        // The picker opens at the month shown in the header.
        showDatePicker(AppUtil.parseDate(date, "yyyy年MM月").getTime());
    }

    private void loadMore() {
        if (viewModel == null) {
            return;
        }
        // Shares the query choice with handleRecords and uses loadedCount as the offset, so
        // calling it with a count of 0 reloads from the start.
        if ("v01".equals(tokenType)) {
            viewModel.loadRecordsByCardRefId(virtualCardId, tokenId, getStartMonth(), getEndMonth(), loadedCount);
        } else {
            viewModel.loadRecordsByTokenId(virtualCardId, tokenType, getStartMonth(), getEndMonth(), loadedCount);
        }
    }

    private void showDatePicker(long selectTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectTime);
        int yearSet = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        // Only year and month are chosen; the day field is hidden.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
            new com.torviria.widget.timepicker.VDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(VDatePicker view, int year, int month, int dayOfMonth) {
                    LogUtil.i("BankRecordView", "year: " + year + "," + month);
                    selectedYear = year;
                    // The picker's month is 0-based, so 1 is added: picking March gives
                    // selectedMonth 3.
                    selectedMonth = month + 1;
                    // Months below 10 are padded with a zero, so 3 becomes "03" and 11 stays 11.
                    String date = getString(BankResources.StringRes.year_month_format, year,
                        selectedMonth / 10 == 0 ? "0" + selectedMonth : selectedMonth);
                    if (!TextUtils.isEmpty(date)) {
                        Object tag = dateText.getText();
                        if (!TextUtils.equals(date, (CharSequence) tag)) {
                            dateText.setText(date);
                            dateText.setTag(date);
                        }
                    }
                    // A zero count makes the next page replace the list for the new month.
                    loadedCount = 0;
                    loadMore();
                }
            }, yearSet, monthOfYear, dayOfMonth, 0);
        datePickerDialog.setDayVisible(false);
        datePickerDialog.setTitle(BankResources.StringRes.select_month_title);
        VDatePicker datePicker = datePickerDialog.getDatePicker();
        // Only last year and this year can be chosen.
        datePickerDialog.setYearRange(currentYear - 1, currentYear);
        if (datePicker != null) {
            Calendar min = Calendar.getInstance();
            min.set(Calendar.DAY_OF_MONTH, 1);
            min.set(Calendar.YEAR, currentYear - 1);
            // The earliest month lies six months back: for August (8) the minimum is March of this
            // year, for March (3) it is October of last year.
            if (currentMonth - 5 > 0) {
                min.set(Calendar.YEAR, currentYear);
                min.set(Calendar.MONTH, currentMonth - 6);
            } else {
                min.set(Calendar.YEAR, currentYear - 1);
                min.set(Calendar.MONTH, currentMonth + 6);
            }
            datePicker.setMinDate(min.getTimeInMillis());
            Calendar max = Calendar.getInstance();
            max.set(Calendar.YEAR, currentYear);
            // The latest month is the current one (0-based index currentMonth - 1).
            max.set(Calendar.MONTH, currentMonth - 1);
            datePicker.setMaxDate(max.getTimeInMillis());
        }
        datePickerDialog.show();
    }

    //获取开始月份
    private String getStartMonth() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int currentYear = this.currentYear;
        int currentMonth = this.currentMonth;
        // Default start is six months back: in August it gives "yyyy-03", in June January of this
        // year, and in March October of last year.
        if (selectedYear == -1) {
            currentYear = this.currentYear;
            if (this.currentMonth - 6 < 0) {
                currentYear--;
                currentMonth = this.currentMonth + 6;
            } else {
                currentMonth -= 6;
            }
        } else {
            // A picked month both starts and, through getEndMonth, bounds the range on its own.
            currentYear = selectedYear;
            currentMonth = selectedMonth - 1;
        }
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return AppUtil.formatDate(calendar.getTime(), "yyyy-MM");
    }

    //获取结束月份
    private String getEndMonth() {
        // The end is the first day of the month after the range: the month after the current one
        // by default, or the month after the picked one.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        if (selectedYear == -1) {
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, currentMonth);
        } else {
            // A picked December rolls over to January of the next year.
            if (selectedMonth >= 12) {
                calendar.set(Calendar.YEAR, selectedYear + 1);
                calendar.set(Calendar.MONTH, 0);
            } else {
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
            }
        }
        // Day 1 is set so the formatted value is the month and does not depend on today's day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return AppUtil.formatDate(calendar.getTime(), "yyyy-MM");
    }
}
