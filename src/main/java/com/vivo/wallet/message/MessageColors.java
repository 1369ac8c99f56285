/*
 * Colour resource ids of the message settings, under shorter names.
 */
package com.vivo.wallet.message;

import com.vivo.wallet.R;

/** Colours of the message settings. */
public final class MessageColors {
    public static final int TOOLBAR_BACKGROUND = R.color.message_toolbar_background;
    public static final int itemClickBackground = R.color.message_item_click_background;

    private MessageColors() {
    }
}
