/*
 * Calls the load-more listener when a downward scroll shows the last row, and hides an optional
 * empty-state stub once the adapter reports rows. A loading flag, set before each call, blocks
 * further calls until finishLoadMore or setNoMore clears it. The noMore flag stops calls until it
 * is reset to false. An internal data observer drives the empty-state check, and setAdapter moves
 * it from the old adapter to the new one. The pull-refresh flag is only stored and read back here.
 */
package com.vivo.wallet.base.component.view.pullrefresh.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.base.component.view.pullrefresh.listener.OnLoadMoreListener;

/**
 * A list that asks for the next page ({@link OnLoadMoreListener}) when scrolled to its end, until
 * told there is no more.
 */
public class PullRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMore;
    private boolean pullRefreshEnabled = true;
    private ViewStub emptyViewStub;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Keeps a layout manager already set from XML attributes, and otherwise uses a vertical
        // linear one, which checkLoadMore needs in order to find the last visible row.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only scrolls toward the end (positive dy) can bring the last row into view, so
                // upward scrolls skip the check.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        if (loading || noMore || loadMoreListener == null || getAdapter() == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // Lists with any other layout manager never request a load.
        if (lm instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            // Uses the adapter's full item count, so header rows of a wrapping adapter are
            // included: with 20 items the call happens once item 19 is visible.
            if (last >= getAdapter().getItemCount() - 1) {
                // The flag is set before calling out, so scroll events that arrive while the page
                // loads, or a listener that scrolls, do not request the same page twice.
                loading = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // The old adapter must stop reporting to this list, or its later changes would still
            // update the empty view.
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Checks at once because the new adapter may already hold rows when it is set.
        updateEmptyView();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Ends the current load; {@code noMore} true when the last page has been reached. */
    public void finishLoadMore(boolean noMore) {
        this.loading = false;
        this.noMore = noMore;
    }

    public void setNoMore(boolean noMore) {
        this.loading = false;
        this.noMore = noMore;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    /** The page's empty-state stub; it is hidden again as soon as the list has rows. */
    public void setEmptyView(ViewStub stub) {
        this.emptyViewStub = stub;
        updateEmptyView();
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        if (adapter == null || emptyViewStub == null) {
            return;
        }
        // Header views of the wrapping adapter are left out, so a list that shows only headers
        // still counts as empty and the stub stays as it is.
        int rows = adapter instanceof PullRecyclerViewAdapter
                ? ((PullRecyclerViewAdapter) adapter).getInnerItemCount() : adapter.getItemCount();
        if (rows > 0) {
            emptyViewStub.setVisibility(GONE);
        }
    }
}
