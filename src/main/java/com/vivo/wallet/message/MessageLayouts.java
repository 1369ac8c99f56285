package com.vivo.wallet.message;

import com.vivo.wallet.R;

/** Layouts of the message settings under the names its classes use. */
public final class MessageLayouts {
    public static final int noDescribeItemLayout = R.layout.no_describe_item_layout;
    public static final int noDescribeActivity = R.layout.no_describe_activity;

    private MessageLayouts() {
    }
}
