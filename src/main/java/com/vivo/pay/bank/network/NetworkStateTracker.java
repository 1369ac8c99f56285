package com.vivo.pay.bank.network;

import android.content.Context;

import com.vivo.wallet.base.report.DataReporter;

/** Reports the state of the bank card data clean-up (2: moved to the background) with the network state. */
public final class NetworkStateTracker {

    private NetworkStateTracker() {
    }

    public static void report(Context context, int state) {
        BankTrackUtil.report("bank_cleanup_state", DataReporter.TYPE_EXPOSURE, "state", state,
                "network", ClickDebouncer.isNetworkConnected(context) ? "1" : "0");
    }
}
