/*
 * ToolbarHelper holds no fields, so each call to setup finds and configures the toolbar again from
 * scratch. Setup does all the work, and every other public method passes its arguments straight to
 * it. Callers can therefore use whichever name they like and get the same toolbar back.
 */
package com.vivo.pay.bank.network;

import android.app.Activity;
import android.view.View;

import com.torviria.widget.toolbar.VToolbar;

/**
 * Title bars of the bank screens: finds the page's VToolbar by id, gives it the back arrow (which
 * goes back like the system back key) and the page title, and returns it. The other names are the
 * same call.
 */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    /**
     * Returns null when the id is not found or belongs to another view type, so callers must check
     * the result; the activity must not be null, since findViewById is called on it.
     */
    public static VToolbar setup(final Activity activity, int toolbarId) {
        View view = activity.findViewById(toolbarId);
        if (!(view instanceof VToolbar)) {
            return null;
        }
        VToolbar toolbar = (VToolbar) view;
        toolbar.setNavigationIcon(VToolbar.ICON_TYPE_BACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow defers to onBackPressed, so any back handling the activity overrides
                // also applies to the arrow.
                activity.onBackPressed();
            }
        });
        // Only an empty toolbar title is filled, so a title already set on the toolbar wins. For
        // example, toolbar title "" and activity title "Cards" gives "Cards", while a non-empty
        // toolbar title is kept.
        if (activity.getTitle() != null && (toolbar.getTitle() == null || toolbar.getTitle().length() == 0)) {
            toolbar.setTitle(activity.getTitle());
        }
        return toolbar;
    }

    public static VToolbar setupToolbar(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar setupTitle(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar setupTitleBar(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar init(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar initToolbar(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar create(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar attachToolbar(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar findToolbar(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar getToolbar(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }

    public static VToolbar findView(Activity activity, int toolbarId) {
        return setup(activity, toolbarId);
    }
}
