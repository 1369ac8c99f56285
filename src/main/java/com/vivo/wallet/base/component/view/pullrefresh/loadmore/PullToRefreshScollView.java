/*
 * Turns a downward drag at the top of the scroll view into a pull on a header, and on release
 * either starts a refresh or moves the header back. dispatchTouchEvent resets the drag state on
 * every press. onTouchEvent feeds moves to the header and decides on release. While refreshing,
 * every touch passes straight to normal scrolling until finishRefresh clears the state. Without a
 * header the view scrolls normally.
 */
package com.vivo.wallet.base.component.view.pullrefresh.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.vivo.wallet.base.component.view.pullrefresh.header.PullRefreshHeader;

/**
 * A scroll view that, pulled down while at its top, drags a {@link PullRefreshHeader} and, released
 * past the header's height, starts a refresh ({@link OnRefreshListener}) until
 * {@link #finishRefresh()}.
 */
public class PullToRefreshScollView extends NestedScrollView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private PullRefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private float lastY;
    private float totalPull;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshScollView(Context context) {
        super(context);
    }

    public PullToRefreshScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshHeader(PullRefreshHeader header) {
        this.refreshHeader = header;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.onRefreshComplete();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The reset is also done here because a child can take the press, and then onTouchEvent
        // never sees ACTION_DOWN and lastY would still hold the end of the previous gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            totalPull = 0f;
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshHeader == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                totalPull = 0f;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // A pull starts only at the very top and on a downward move. Once it has started,
                // upward moves stay in the pull so the user can push the header back up.
                if (getScrollY() == 0 && (dy > 0 || pulling)) {
                    pulling = true;
                    // Finger travel is halved and the total is clamped at zero: dragging down 60
                    // px adds 30, then dragging up 80 px gives 30 - 40, which becomes 0.
                    totalPull = Math.max(0f, totalPull + dy / 2f);
                    refreshHeader.onMove(dy / 2f, totalPull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // With a visible height of 150 px the finger must travel 300 px. A shorter
                    // pull calls onMove with the negative total, which brings the header back to
                    // zero.
                    if (totalPull >= refreshHeader.getVisibleHeight() && refreshHeader.canTriggerRefresh()) {
                        refreshing = true;
                        refreshHeader.onRefreshing();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        refreshHeader.onMove(-totalPull, 0f);
                    }
                    totalPull = 0f;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
