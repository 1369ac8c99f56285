package com.torviria.widget.search;

import android.content.Context;
import android.util.AttributeSet;

/** Search bar reporting its events to an {@link SearchListener} listener. */
public class VSearchView2 extends VSearchBar {

    /** Search bar events. */
    public interface SearchListener {
        /** The bar was tapped. */
        void onClick();

        /** The button beside the field (search / cancel) was tapped. */
        void onSearchButtonClick();

        /** The clear button was tapped. */
        void onClearButtonClick();

        /** Long press on the field; true when handled. */
        boolean onLongClick();

        void onSearchTextChanged(String text);

        /** Back out of search. */
        void onSearchBackClick();
    }

    private SearchListener listener;

    public VSearchView2(Context context) {
        this(context, null);
    }

    public VSearchView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSearchEdit().setOnLongClickListener(v -> listener != null && listener.onLongClick());
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /** Enters edit (search) mode. */
    public void openSearchMode() {
        enterSearchMode();
    }

    /** Leaves search mode. */
    public void closeSearchMode() {
        exitSearchMode();
    }

    @Override
    protected void onEnterRequested() {
        super.onEnterRequested();
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    protected void onSearchTextChanged(String text) {
        if (listener != null) {
            listener.onSearchTextChanged(text);
        }
    }

    @Override
    protected void onClearClick() {
        if (listener != null) {
            listener.onClearButtonClick();
        } else {
            super.onClearClick();
        }
    }

    @Override
    protected void onSearchButtonClick() {
        if (listener != null) {
            listener.onSearchButtonClick();
        }
        super.onSearchButtonClick();
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK && isSearchMode()
                && event.getAction() == android.view.KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.onSearchBackClick();
            }
            exitSearchMode();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
