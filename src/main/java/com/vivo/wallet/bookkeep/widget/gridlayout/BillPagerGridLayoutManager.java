package com.vivo.wallet.bookkeep.widget.gridlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal pages of {@code rows} x {@code columns} cells (the category grid of the editor):
 * every cell is one column wide, so a page is exactly the width of the list. The current page is
 * reported to a {@link OnPageChangeListener} (the page indicator).
 */
public class BillPagerGridLayoutManager extends GridLayoutManager {
    /** Orientation value for horizontal pages, as callers pass it. */
    public static final int HORIZONTAL_PAGES = 1;

    public interface OnPageChangeListener {
        void onPageSizeChanged(int pageCount);

        void onPageSelected(int page);
    }

    private final int rows;
    private final int columns;
    private OnPageChangeListener pageChangeListener;
    private int currentPage = -1;
    private int lastPageCount = -1;

    public BillPagerGridLayoutManager(Context context, int rows, int columns, int orientation) {
        super(context, Math.max(1, rows), orientation == HORIZONTAL_PAGES ? HORIZONTAL : VERTICAL, false);
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /** Number of cells on one page. */
    public int getPageSize() {
        return rows * columns;
    }

    public int getPageCount() {
        int count = getItemCount();
        return count == 0 ? 0 : (count + getPageSize() - 1) / getPageSize();
    }

    /** Width of one page in pixels (the list width). */
    public int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        lastPageCount = -1;
        currentPage = -1;
        dispatchPageState();
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        int cellWidth = getPageWidth() / columns;
        if (cellWidth > 0 && lp.width != cellWidth) {
            lp.width = cellWidth;
        }
        return super.checkLayoutParams(lp);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        dispatchPageState();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchPageState();
        }
    }

    /** Page of the first fully or partly visible cell. */
    public int getCurrentPage() {
        int first = findFirstCompletelyVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            first = findFirstVisibleItemPosition();
        }
        return first == RecyclerView.NO_POSITION ? 0 : first / getPageSize();
    }

    private void dispatchPageState() {
        if (pageChangeListener == null) {
            return;
        }
        int pageCount = getPageCount();
        if (pageCount != lastPageCount) {
            lastPageCount = pageCount;
            currentPage = -1;
            pageChangeListener.onPageSizeChanged(pageCount);
        }
        int page = getCurrentPage();
        if (page != currentPage) {
            currentPage = page;
            pageChangeListener.onPageSelected(page);
        }
    }

    /** Jumps to the first cell of the page. */
    public void scrollToPage(int page) {
        int position = Math.max(0, Math.min(page, Math.max(0, getPageCount() - 1))) * getPageSize();
        scrollToPositionWithOffset(position, 0);
    }
}
