package com.vivo.wallet;

/** Layouts of the wallet's own demo screens. */
public final class WalletLayouts {
    public static final int activitySystemCalendarDemo = R.layout.activity_system_calendar_demo;

    private WalletLayouts() {
    }
}
