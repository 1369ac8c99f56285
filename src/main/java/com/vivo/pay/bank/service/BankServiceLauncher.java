/*
 * Starts the vendor TSM service by forwarding to BankService.start, which ignores a null context.
 */
package com.vivo.pay.bank.service;

import android.content.Context;

/** Same as {@link BankService#start}. */
public final class BankServiceLauncher {

    private BankServiceLauncher() {
    }

    public static void launch(Context context) {
        BankService.start(context);
    }
}
