/*
 * Sets up an activity's toolbar by id through the network package's setup method and returns the
 * resulting VToolbar.
 */
package com.vivo.pay.bank.util;

import android.app.Activity;

import com.torviria.widget.toolbar.VToolbar;

/** Same as {@link com.vivo.pay.bank.network.ToolbarHelper}. */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    public static VToolbar setupToolbar(Activity activity, int toolbarId) {
        return com.vivo.pay.bank.network.ToolbarHelper.setup(activity, toolbarId);
    }
}
