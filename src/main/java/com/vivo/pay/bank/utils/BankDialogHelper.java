package com.vivo.pay.bank.utils;

import android.app.Activity;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.network.ToolbarHelper;

/** Title bars of the older bind pages, set up like the other bank pages (see ToolbarHelper). */
public final class BankDialogHelper {

    private BankDialogHelper() {
    }

    /** The page's title bar with the back arrow. */
    public static TitleBar from(Activity activity, int titleBarId) {
        return new TitleBar(ToolbarHelper.setup(activity, titleBarId));
    }

    public static TitleBar setupTitle(Activity activity, int titleBarId) {
        return from(activity, titleBarId);
    }

    /** A title bar; calls on a page without one do nothing. */
    public static final class TitleBar {
        private final VToolbar toolbar;

        TitleBar(VToolbar toolbar) {
            this.toolbar = toolbar;
        }

        public TitleBar setTitle(int titleRes) {
            if (toolbar != null) {
                toolbar.setTitle(titleRes);
            }
            return this;
        }

        /** Spoken description of the back arrow. */
        public TitleBar setLeftTalkback(String description) {
            if (toolbar != null) {
                toolbar.setNavigationContentDescription(description);
            }
            return this;
        }

        public VToolbar getToolbar() {
            return toolbar;
        }
    }
}
