package com.vivo.wallet;

/** Strings of the wallet home under the names its classes use. */
public final class WalletStrings {
    public static final int point_task_reward = R.string.point_task_reward;

    private WalletStrings() {
    }
}
