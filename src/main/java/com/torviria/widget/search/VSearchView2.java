package com.torviria.widget.search;

import android.content.Context;
import android.util.AttributeSet;

/** Search bar reporting its events to an {@link o0OoOo0_2} listener. */
public class VSearchView2 extends VSearchBar {

    /** Search bar events. */
    public interface o0OoOo0_2 {
        /** The bar was tapped. */
        void onClick();

        /** The button beside the field (search / cancel) was tapped. */
        void OooO00o();

        /** The clear button was tapped. */
        void OooO0O0();

        /** Long press on the field; true when handled. */
        boolean OooO0Oo();

        void onSearchTextChanged(String text);

        /** Back out of search. */
        void OooO0OO();
    }

    private o0OoOo0_2 listener;

    public VSearchView2(Context context) {
        this(context, null);
    }

    public VSearchView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSearchEdit().setOnLongClickListener(v -> listener != null && listener.OooO0Oo());
    }

    public void setSearchListener(o0OoOo0_2 listener) {
        this.listener = listener;
    }

    /** Enters edit (search) mode. */
    public void OoooOOo() {
        enterSearchMode();
    }

    /** Leaves search mode. */
    public void OoooOo0() {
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
            listener.OooO0O0();
        } else {
            super.onClearClick();
        }
    }

    @Override
    protected void onSearchButtonClick() {
        if (listener != null) {
            listener.OooO00o();
        }
        super.onSearchButtonClick();
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK && isSearchMode()
                && event.getAction() == android.view.KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.OooO0OO();
            }
            exitSearchMode();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
