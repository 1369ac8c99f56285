package com.torviria.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Search bar that switches a page into search mode: it hides the bound toolbar and header, shows
 * the search mask and result list while searching, and restores them on leaving. The
 * {@link SearchListener} listener hears the start and end of each switch and the text.
 */
public class VSearchView extends VSearchBar {

    /** Search mode events. */
    public interface SearchListener {
        /** Switch started: true entering search, false leaving. */
        void onSwitchStart(boolean hasFocus);

        /** Switch ended: true the search list is open, false closed. */
        void onSwitchEnd(boolean show);

        void onSearchTextChanged(String text);

        /** Asked before entering search; false keeps the page as it is. */
        boolean processSearchClick();
    }

    private SearchListener listener;
    private View toolbar;
    private View header;
    private View searchListMask;
    private View searchList;

    public VSearchView(Context context) {
        this(context, null);
    }

    public VSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /** Whether the system's own search view is used instead of this one (not on this host). */
    public boolean usesSystemSearchView() {
        return false;
    }

    /** Binds the views that give way in search mode: a toolbar and a header (others unused here), and the bar colour. */
    public void bindSearchModeViews(View toolbar, View header, View extra1, View extra2, int backgroundColorRes) {
        this.toolbar = toolbar;
        this.header = header;
        if (backgroundColorRes != 0) {
            setBackgroundColor(getContext().getColor(backgroundColorRes));
        }
    }

    public void setSearchListMask(View mask) {
        searchListMask = mask;
    }

    public void setSearchList(View list) {
        searchList = list;
    }

    /** Leaves search mode. */
    public void closeSearchMode() {
        if (!isSearchMode()) {
            return;
        }
        if (listener != null) {
            listener.onSwitchStart(false);
        }
        exitSearchMode();
        setVisible(toolbar, true);
        setVisible(header, true);
        setVisible(searchListMask, false);
        setVisible(searchList, false);
        if (listener != null) {
            listener.onSwitchEnd(false);
        }
    }

    @Override
    protected void onEnterRequested() {
        if (listener != null && !listener.processSearchClick()) {
            getSearchEdit().clearFocus();
            return;
        }
        if (listener != null) {
            listener.onSwitchStart(true);
        }
        enterSearchMode();
        setVisible(toolbar, false);
        setVisible(header, false);
        if (listener != null) {
            listener.onSwitchEnd(true);
        }
    }

    @Override
    protected void onSearchTextChanged(String text) {
        if (listener != null) {
            listener.onSearchTextChanged(text);
        }
    }

    @Override
    protected void onSearchButtonClick() {
        closeSearchMode();
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
