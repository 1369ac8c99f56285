package com.vivo.pay.bank.callback;

import android.widget.ImageView;

/** The expand arrow of a quick-bind title row was tapped. */
public interface BankClickGuard {

    void onExpandClick(ImageView expandView);
}
