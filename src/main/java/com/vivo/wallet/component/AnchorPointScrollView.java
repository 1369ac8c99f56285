/*
 * A scroll container that tracks which anchor view sits nearest at or above a reference point: its
 * own screen top plus scrollOffset. Each layout rebuilds and sorts the anchor list. Size changes
 * and setScrollOffset move the reference point. Each scroll recomputes the current anchor index
 * and reports it through ViewPointChangeListener. It also takes vertical nested pre-scroll from a
 * HomeInfoModuleRecyclerView into itself until it reaches its maximum scroll. While that list is
 * flinging, a touch landing outside the list stops the fling.
 */
package com.vivo.wallet.component;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.vivo.wallet.base.toast.WalletLogger;
import com.vivo.wallet.base.component.view.pullrefresh.loadmore.PullToRefreshScollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnchorPointScrollView extends PullToRefreshScollView {
    private View firstAnchorView;
    private View secondAnchorView;
    private boolean flinging;
    private HomeInfoModuleRecyclerView consultInfoRecycleView;
    private ViewPointChangeListener viewPointChangeListener;
    private AnchorVisibleChangeListener anchorVisibleListener;
    private boolean atBottom;

    public AnchorPointScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnchorPointScrollView(Context context) {
        this(context, null);
    }

    public AnchorPointScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnViewPointChangeListener(ViewPointChangeListener viewPointChangeListener) {
        this.viewPointChangeListener = viewPointChangeListener;
    }

    /** The second anchor may be null; the first is the one tracked when only one is given. */
    public void setAnchorViews(View firstAnchorView, View secondAnchorView) {
        this.firstAnchorView = firstAnchorView;
        this.secondAnchorView = secondAnchorView;
        requestLayout();
    }

    public void setOnAnchorVisibleChangeListener(AnchorVisibleChangeListener anchorVisibleChangeListener) {
        this.anchorVisibleListener = anchorVisibleChangeListener;
    }

    private final List<View> visibleAnchors = new ArrayList<>();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Content height may have changed, so the cached maximum scroll is dropped and recomputed
        // lazily.
        maxScrollYCache = -1;
        updateVisibleAnchors(); // 确保更新列表
        // 按Y坐标从小到大排序
        Collections.sort(visibleAnchors, (v1, v2) -> {
            ViewPos p1 = getViewPos(v1);
            ViewPos p2 = getViewPos(v2);
            return p1.y - p2.y;
        });
    }

    private final List<View> anchorViews = new ArrayList<>();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxScrollYCache = -1;
        // Reference point in screen coordinates: a view top at 200 with offset 100 gives 300.
        // Until this runs or setScrollOffset is called, anchorPos is null and anchor tracking does
        // nothing.
        anchorPos = getViewPos(this);

        anchorPos.y += scrollOffset;// 偏移锚点坐标
    }

    private int scrollOffset = 0;
    /**
     * -1 marks "not computed"; onLayout and onSizeChanged reset it.
     */
    private int maxScrollYCache = -1;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateCurrentAnchor();
        if (viewPointChangeListener != null) {
            // Receives currentIndex already refreshed by updateCurrentAnchor.
            viewPointChangeListener.onScrolled(currentIndex, l, t, oldl, oldt);
        }
    }

    /**
     * Content height plus vertical margins minus the inner height: content 2000, margins 0, height
     * 800, no padding gives 1200. With no child it returns -1 without caching. The cast requires
     * the child to use FrameLayout.LayoutParams.
     */
    private int getMaxScrollY() {
        if (maxScrollYCache != -1) {
            return maxScrollYCache;
        }

        if (getChildCount() == 0) {
            return -1;
        }

        View contentView = getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        maxScrollYCache = contentView.getHeight() + params.topMargin + params.bottomMargin - (getHeight() - getPaddingTop() - getPaddingBottom());
        if (maxScrollYCache < 0) {
            // 内容不足一屏时不可滚动
            maxScrollYCache = 0;
        }

        return maxScrollYCache;
    }

    private void updateVisibleAnchors() {
        visibleAnchors.clear();
        // The first anchor is added regardless of its visibility; only the second is filtered.
        visibleAnchors.add(firstAnchorView);
        if (secondAnchorView != null && secondAnchorView.getVisibility() == View.VISIBLE) {
            visibleAnchors.add(secondAnchorView);
        }

        // 通知第二个锚点是否可见
        if (anchorVisibleListener != null) {
            // Called on every layout pass, not only when visibility flips.
            boolean secondAnchorVisible = visibleAnchors.size() >= 2;
            anchorVisibleListener.onAnchorVisibleChanged(secondAnchorVisible);
        }
    }


    private ViewPos anchorPos;

    /**
     * Mutable screen position; set lets the preallocated instances be reused on every scroll.
     */
    public class ViewPos {
        public View view;
        public int x;
        public int y;

        public ViewPos(View view, int x, int y) {
            this.view = view;
            this.x = x;
            this.y = y;
        }

        public void set(View view, int x, int y) {
            this.view = view;
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "ViewPos{" +
                    "mView=" + view +
                    ", mX=" + x +
                    ", mY=" + y +
                    '}';
        }
    }

    /**
     * Recomputes from the current screen position, so the point reflects where this view sits at
     * the moment of the call.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        anchorPos = getViewPos(this); // 重新计算锚点
        anchorPos.y += scrollOffset; // 偏移锚点坐标
    }

    private void updatePos(ViewPos posVO) {
        if (getChildCount() == 0 || posVO == null) {
            return;// 没有子视图或目标为空时直接返回
        }

        View child = getChildAt(0);
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        // The stored view is null; only the first child's screen coordinates are kept.
        posVO.set(null, location[0], location[1]);
    }

    private final int NONE = -1;
    private int currentIndex = NONE;   // 当前的下标索引
    /**
     * When both this and atBottom are true, the last anchor is chosen regardless of position.
     */
    private boolean fixBottomEnabled = false;//是否开启底部固定锚点

    private void updateCurrentAnchor() {
        if (anchorPos == null) {
            return;
        }

        if (visibleAnchors.isEmpty()) {
            return; // 添加空检查
        }

        ViewPos above = nearestAbove;
        ViewPos below = nearestBelow;
        // Sentinel extremes, so any real anchor beats them in the comparisons below.
        above.set(null, 0, Integer.MIN_VALUE);
        below.set(null, 0, Integer.MAX_VALUE);
        int siAbove = NONE;

        final int[] location = new int[2];
        for (int i = 0; i < visibleAnchors.size(); i++) {
            View anchor = visibleAnchors.get(i);
            if (anchor == null) {
                continue; // 跳过null项
            }

            anchor.getLocationOnScreen(location);
            final long anchorPosY = above.y;
            final long anchorPosY_ = below.y;
            // Anchors at or above the point compete for nearest above (largest Y wins), the rest
            // for nearest below (smallest Y wins). With the point at 300 and anchors at 100 and
            // 500, index 0 is above and becomes current.
            if (anchorPos.y >= location[1]) {
                // up
                if (location[1] > anchorPosY) {
                    above.set(anchor, location[0], location[1]);
                    siAbove = i;
                }
            } else {
                if (location[1] < anchorPosY_) {
                    below.set(anchor, location[0], location[1]);
                }
            }
        }

        int si = siAbove;
        // If nothing sits at or above the point, siAbove is still NONE and the first anchor is
        // chosen.
        if (above.view != null) {
            // 向上最近的锚点
            int diff = anchorPos.y - above.y;
        } else if (si == NONE) {
            si = 0;
        }

        if (below.view != null) {
            // 向下最近的锚点
            int diff = below.y - anchorPos.y;
        } else if (si == NONE) {
            si = visibleAnchors.size() - 1;
        }

        if (atBottom && fixBottomEnabled) {
            si = visibleAnchors.size() - 1; // 确保始终选择底部锚点
        }

        updatePos(firstChildPos);
        long diff;
        if (above.view != null && below.view != null) {
            diff = below.y - above.y;
        } else if (firstChildPos != null) {
            if (above.view == null && below.view != null) {
                diff = below.y - firstChildPos.y;
            } else if (below.view == null && above.view != null) {
                diff = getMaxScrollY() - (above.y - firstChildPos.y);
            }
        }

        // The listener fires only on a change, so scrolling within one anchor's region reports
        // nothing.
        if (currentIndex != si) {
            currentIndex = si;
            if (viewPointChangeListener != null) {
                viewPointChangeListener.onCurrentAnchorChanged(si);
            }
        }
    }

    private ViewPos firstChildPos = new ViewPos(null, 0, 0);
    private final ViewPos nearestAbove = new ViewPos(null, 0, Integer.MIN_VALUE);
    private final ViewPos nearestBelow = new ViewPos(null, 0, Integer.MAX_VALUE);

    public void setFixBottom(boolean fixBottomEnable){
        this.fixBottomEnabled = fixBottomEnable;
    }
    /**
     * Allocates a new ViewPos on every call.
     */
    private ViewPos getViewPos(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new ViewPos(view, location[0], location[1]);
    }

    public interface ViewPointChangeListener {
        void onCurrentAnchorChanged(final int index);

        void onScrolled(final int index, final int l, final int t, final int oldl, final int oldt);
    }

    public interface AnchorVisibleChangeListener {
        void onAnchorVisibleChanged(boolean visible);
    }

    /**
     * For that list, this view scrolls itself by the whole dY and marks it consumed, so the list
     * gets nothing until this container is fully scrolled. Other targets get nothing consumed and
     * super is not called.
     */
    @Override
    public void onNestedPreScroll(View target, int dX, int dY, int[] consumed, int type) {
        if (target instanceof HomeInfoModuleRecyclerView) {
            // At maximum scroll the delta is left for the list, including upward deltas, so the
            // list scrolls back first.
            if (getScrollY() == getMaxScrollY()) {
                return;
            }
            if (dY != 0) {
                scrollBy(0, dY);
                consumed[1] = dY;
                return;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (target instanceof HomeInfoModuleRecyclerView) {
            // Cleared only in onInterceptTouchEvent, on a later down event outside the list.
            flinging = true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    public void setConsultInfoRecycleView(HomeInfoModuleRecyclerView consultInfoRecycleView) {
        this.consultInfoRecycleView = consultInfoRecycleView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (flinging) {

                // A point outside the list's screen rectangle ends its fling by stopping the
                // non-touch nested scroll.
                if (!isPointInView(consultInfoRecycleView, e.getRawX(), e.getRawY())) {
                    WalletLogger.d("AnchorPointScrollView", "onInterceptTouchEvent stop fling");
                    flinging = false;
                    consultInfoRecycleView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    private boolean isPointInView(View view, float rawX, float rawY) {
        RectF viewRect = getViewRect(view);
        return viewRect.contains(rawX, rawY);
    }

    public static RectF getViewRect(View view) {
        if (view == null) {
            // An empty rectangle at the origin contains no point, so a null view counts as not
            // hit.
            return new RectF();
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return new RectF(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight()
        );
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Exact equality: a combined vertical and horizontal axes value is refused, and the scroll
        // type is ignored.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL; // 只接受子视图的垂直滚动
    }
}
