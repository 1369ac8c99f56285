package com.vivo.pay.bank.service;

import android.content.Context;
import android.content.Intent;

/**
 * The vendor TSM service of a flow started by another app (activity type / operation "6"): it is
 * started when the flow hands back to that app and stopped when the user leaves the flow.
 */
public final class BankService {

    private BankService() {
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startService(new Intent(context, VendorTsmService.class));
    }

    public static void launch(Context context) {
        start(context);
    }

    public static void exit(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, VendorTsmService.class));
    }

    public static void notifyExit(Context context) {
        exit(context);
    }
}
