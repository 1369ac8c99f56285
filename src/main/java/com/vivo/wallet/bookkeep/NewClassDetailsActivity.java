/*
 * Shows the bills of one category in a list loaded page by page. The category, date and
 * income/expense type come from intent extras; BillDetailPresenter loads pages of PAGE_SIZE and
 * answers through onLoadSuccess or onLoadError, which switch between the loading view, the empty
 * view and the list. pageIndex is the shared cursor: the success callback moves it to nextPage,
 * the error callback puts it back on the failed page, and load-more reads it. An EventBus
 * subscriber on the main thread removes deleted bills or reloads page one when a bill is changed.
 */
package com.vivo.wallet.bookkeep;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.component.view.CommonLoadingView;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.component.view.pullrefresh.listener.OnLoadMoreListener;
import com.vivo.wallet.base.component.view.pullrefresh.recycleview.PullRecyclerView;
import com.vivo.wallet.base.component.view.pullrefresh.recycleview.PullRecyclerViewAdapter;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bookkeep.event.BillChangeEvent;
import com.vivo.wallet.bookkeep.contract.BillDetailContract;
import com.vivo.wallet.bookkeep.presenter.BillDetailPresenter;
import com.vivo.wallet.bookkeep.adapter.NewBillDetailsListAdapter;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.utils.BillCategoryUtils;
import com.vivo.wallet.bookkeep.utils.BillDetailNavigator;
import com.vivo.wallet.bookkeep.utils.BillingSettings;
import com.vivo.wallet.resources.component.BaseActivity;
import com.vivo.wallet.resources.component.OnRecyclerItemClickListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账单分类详情
 */
@Deprecated
public class NewClassDetailsActivity extends BaseActivity implements BillDetailContract.BillListView {
    private static final String TAG = "NewClassDetailsActivity";

    /**
     * A page with fewer rows than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 15;

    private CommonTitleView titleView;
    private BillDetailPresenter presenter;
    private PullRecyclerView recyclerView;
    private NewBillDetailsListAdapter listAdapter;
    private ViewStub emptyStub;
    private View emptyView;
    private LinearLayout contentLayout;
    private CommonLoadingView loadingView;
    private int incomeOrExpenses;
    /**
     * Page the next load-more asks for; only the presenter callbacks and the delete handler change
     * it.
     */
    private int pageIndex = 1;
    private PullRecyclerViewAdapter pullAdapter = null;
    /**
     * These defaults are replaced by getStringExtra, which yields null for an extra that is
     * absent.
     */
    private String year = "";
    private String month = "";
    private String eventName = "";
    private String dateType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_class_details);
        StatusBarUtils.init();
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(NewClassDetailsActivity.this, R.color.status_bar_color), true);
        Intent intent = getIntent();
        // An exception here leaves the remaining fields at whatever they held, and eventName then
        // decides whether the page stays open.
        try {
            year = intent.getStringExtra("bill.monthly.class.item.year");
            month = intent.getStringExtra("bill.monthly.class.item.month");
            dateType = intent.getStringExtra("bill.monthly.class.item.datetype");
            eventName = intent.getStringExtra("bill.monthly.class.item.event");
            incomeOrExpenses = intent.getIntExtra("bill.monthly.class.item.incomeorexpenses", 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "onCreate error:" + e);
        }

        // 如果是不合法的传值 则退出页面
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.e(TAG, "mEventName is empty or illegal");
            finish();
            return;
        }
        initViews();
        // The content stays hidden until the first callback calls hideLoading.
        showLoading();
        presenter = new BillDetailPresenter(this, this.eventName, incomeOrExpenses);
        // The first request passes true as its last argument; the result arrives in onLoadSuccess
        // or onLoadError.
        presenter.loadBillDetails(TAG, pageIndex, PAGE_SIZE, year, month, dateType, true);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        initTitleBar();
        initList();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleView = (CommonTitleView)this.findViewById(R.id.title_view);
        titleView.setTitle(BillCategoryUtils.getCategoryName(this.eventName));
        titleView.setTitleIcon(R.drawable.bill_class_details);
        titleView.setLeftTextColor(ContextCompat.getColorStateList(NewClassDetailsActivity.this, R.color.title_left_text_color));
        titleView.setRightLayoutVisibility(View.GONE);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewClassDetailsActivity.this.finish();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initList() {
        loadingView = (CommonLoadingView) this.findViewById(R.id.loading_view);
        contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
        emptyStub = (ViewStub) this.findViewById(R.id.empty_stub);
        recyclerView = (PullRecyclerView) this.findViewById(R.id.recycler_view);
        listAdapter = new NewBillDetailsListAdapter(NewClassDetailsActivity.this);
        pullAdapter = new PullRecyclerViewAdapter(listAdapter);
        recyclerView.setAdapter(pullAdapter);
        // With pull-to-refresh off, only load-more asks for further pages.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the cursor as the last callback left it and passes false, unlike the first
                // load.
                presenter.loadBillDetails(getPageName(), pageIndex, PAGE_SIZE, year, month, dateType, false);
            }
        });
        listAdapter.setOnItemClickListener(new NewBillDetailsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, BillDetail detail) {
                if (detail != null) {
                    BillDetailNavigator.openBillDetail(NewClassDetailsActivity.this, detail, false, -1);
                }
            }
        });
        // Touch clicks give only a position, so the navigator looks the bill up through the
        // adapter.
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(int position) {
                BillDetailNavigator.openBillDetailAt(TAG, NewClassDetailsActivity.this, position, listAdapter);
            }
        });
    }

    @Override
    public void onLoadSuccess(List<BillDetail> billDetails, int currentPage, int nextPage) {
        hideLoading();

        // 第一页要做处理, 可能是空页
        if (currentPage == 1) {
            // 清空数据源
            listAdapter.clear();
            if (billDetails == null || billDetails.isEmpty()) {
                // 显示空页
                showEmpty();
                return;
            } else {
                // 取消显示空页
                hideEmpty();
            }
        }

        // With 15 rows the list still allows load-more; with 9 rows 9 >= 15 is false, so
        // setNoMore(true) stops it.
        pageIndex = nextPage;
        listAdapter.addBills(billDetails, currentPage);
        pullAdapter.notifyDataSetChanged();
        recyclerView.setNoMore(billDetails.size() >= PAGE_SIZE ? false : true);
    }

    @Override
    public void onLoadError(int currentPage) {
        hideLoading();

        // Putting the cursor back on the failed page makes the next load-more retry it, and
        // setNoMore(false) keeps load-more enabled for that retry.
        pageIndex = currentPage;
        recyclerView.setNoMore(false);
        // Only a failed first page shows the empty view; a failed later page keeps the rows
        // already shown.
        if(currentPage==1){
            showEmpty();
        }
    }

    /**
     * 显示loading页
     */
    private void showLoading() {
        // hide content
        contentLayout.setVisibility(View.GONE);

        // show loading
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    /**
     * 隐藏loading页
     */
    private void hideLoading() {
        // show content
        contentLayout.setVisibility(View.VISIBLE);

        // hide loading
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    /**
     * 显示空页
     */
    private void showEmpty() {
        // The stub is inflated once; later calls reuse the inflated view.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }

        recyclerView.setVisibility(View.GONE);
        // Once inflated, a ViewStub passes setVisibility on to the inflated view; setting GONE on
        // a stub that was never inflated does not inflate it.
        emptyStub.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空页
     */
    private void hideEmpty() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyStub.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because eventName was missing.
        if (null != presenter) {
            presenter.destroy();
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * 账单更改事件处理:
     * 删除事件、修改事件、创建时间修改事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void billChangeEvent(BillChangeEvent event) {
        if (null == event) return;
        LogUtils.d(TAG, "mEventType=" + event.getEventType());
        String eventType = event.getEventType();
        BillDetail bill = event.getBillDetail();
        if ("event_type_bill_delete".equals(eventType)) {
            List<NewBillDetailsListAdapter.ListItem> itemsList = listAdapter.getItems();
            // Starts at index 1 and skips rows whose type is 0, comparing only the remaining rows'
            // bills with the deleted one.
            for (int position = 1; position < itemsList.size(); position++) {
                if (itemsList.get(position).type != 0) {
                    if (BillDetailNavigator.isSameBill(itemsList.get(position).bill, bill)) {
                        listAdapter.removeItem(position);
                        // When the last row goes, page 1 is requested again with the same flag
                        // as the first load.
                        if (listAdapter.getItemCount() == 0) {
                            pageIndex = 1;
                            presenter.loadBillDetails(getPageName(), pageIndex, PAGE_SIZE, year, month, dateType, true);
                        }
                    }

                }
            }
            // 账单删除
            BillingSettings.onBillDeleted(BaseLib.getContext());
        }

        if ("event_type_bill_update".equals(eventType) || "event_type_bill_create_time_modify".equals(eventType)) {
            // pageIndex is not reset here; onLoadSuccess sets it from nextPage when page 1 comes
            // back.
            presenter.loadBillDetails(getPageName(), 1, PAGE_SIZE, year, month, dateType, true);
        }
    }
}
