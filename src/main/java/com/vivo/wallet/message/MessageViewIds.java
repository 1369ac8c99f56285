/*
 * View id constants of the do-not-disturb layouts; NoDescribeActivityBinding looks up its toolbar
 * and recyclerView through them.
 */
package com.vivo.wallet.message;

import com.vivo.wallet.R;

/** View ids of the message settings layouts. */
public final class MessageViewIds {
    public static final int switchButton = R.id.no_disturb_switch_button;
    public static final int divider = R.id.no_disturb_divider;
    public static final int contentLayout = R.id.no_disturb_content_layout;
    public static final int title = R.id.no_disturb_title;
    public static final int subtitle = R.id.no_disturb_subtitle;
    public static final int toolbar = R.id.no_disturb_toolbar;
    public static final int recyclerView = R.id.no_disturb_recycler_view;

    private MessageViewIds() {
    }
}
