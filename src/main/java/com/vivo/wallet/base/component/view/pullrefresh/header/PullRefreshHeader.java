package com.vivo.wallet.base.component.view.pullrefresh.header;

import android.view.View;

/** The header a pull-to-refresh view drags down above its content. */
public interface PullRefreshHeader {
    View getHeaderView();

    /** Whether a pull that went past {@link #getVisibleHeight()} starts a refresh. */
    boolean canTriggerRefresh();

    /** The header was dragged by {@code delta} px (total {@code totalDelta} px since the pull began). */
    void onMove(float delta, float totalDelta);

    void onRefreshing();

    void onRefreshComplete();

    /** Height the header must be pulled to trigger a refresh. */
    int getVisibleHeight();

    int getType();
}
