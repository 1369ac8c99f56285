/*
 * Snaps a horizontally paged grid so the first item of a page lines up with the list's left
 * padding. findSnapView picks the first view of the page mostly on screen, or of the next page
 * once more than half has scrolled out. calculateDistanceToFinalSnap gives the horizontal scroll
 * that brings that page's first view to the padding. findTargetSnapPosition turns a fling's
 * direction into the first position of the neighbouring page, clamped to existing pages. With any
 * other layout manager, all three return neutral values: no distance, no view, or NO_POSITION.
 */
package com.vivo.wallet.bookkeep.widget.gridlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/** Snaps a {@link BillPagerGridLayoutManager} list to whole pages; a fling moves one page. */
public class BillPagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Only out[0] is ever set, so snapping is horizontal only; other layout managers get {0,
        // 0}, which means no scroll.
        int[] out = new int[2];
        if (layoutManager instanceof BillPagerGridLayoutManager) {
            BillPagerGridLayoutManager manager = (BillPagerGridLayoutManager) layoutManager;
            int position = manager.getPosition(targetView);
            // Rounds down to the page's first position, e.g. page size 8 and position 13 give 8.
            int pageStart = (position / manager.getPageSize()) * manager.getPageSize();
            View startView = manager.findViewByPosition(pageStart);
            // If the page's first view is not laid out, the target view itself is aligned instead.
            View reference = startView != null ? startView : targetView;
            // Distance from the view's left edge to the padding, e.g. left 30 and padding 10
            // scroll 20 px; a page already past the padding gives a negative value.
            out[0] = manager.getDecoratedLeft(reference) - manager.getPaddingLeft();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof BillPagerGridLayoutManager)) {
            return null;
        }
        BillPagerGridLayoutManager manager = (BillPagerGridLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // Page of the first visible item, e.g. position 10 with page size 8 is page 1.
        int page = first / manager.getPageSize();
        View firstView = manager.findViewByPosition(page * manager.getPageSize());
        // More than half of the page scrolled out: snap to the next page.
        if (firstView != null && manager.getDecoratedRight(firstView) <= 0
                || firstView != null && -manager.getDecoratedLeft(firstView) > manager.getPageWidth() / 2) {
            // Example: page width 1000 and the first view's left at -600 gives 600 > 500, so the
            // next page wins; if that page is not laid out, the current page is kept.
            View next = manager.findViewByPosition((page + 1) * manager.getPageSize());
            if (next != null) {
                return next;
            }
        }
        // Falls back to the first visible view when the page's first view is not attached.
        return firstView != null ? firstView : manager.findViewByPosition(first);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof BillPagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        BillPagerGridLayoutManager manager = (BillPagerGridLayoutManager) layoutManager;
        int page = manager.getCurrentPage();
        // Any nonzero velocity moves exactly one page, whatever its speed; zero stays on the
        // current page.
        int target = velocityX > 0 ? page + 1 : velocityX < 0 ? page - 1 : page;
        // Clamped to the page range, e.g. 3 pages, page 2 and a forward fling gives 3, cut to 2;
        // with no pages the upper bound is 0.
        target = Math.max(0, Math.min(target, Math.max(0, manager.getPageCount() - 1)));
        // First position of the target page, e.g. page 2 with page size 8 gives 16.
        return target * manager.getPageSize();
    }
}
