package com.vivo.wallet.message;

import com.vivo.wallet.R;

/** Strings of the message settings. */
public final class MessageStrings {
    public static final int noDisturbTitleSuffix = R.string.no_disturb_title_suffix;

    private MessageStrings() {
    }
}
