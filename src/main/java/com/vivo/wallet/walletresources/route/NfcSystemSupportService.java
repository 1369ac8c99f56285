package com.vivo.wallet.walletresources.route;

import com.alibaba.android.arouter.facade.template.IProvider;

/** What the system's NFC stack supports. */
public interface NfcSystemSupportService extends IProvider {
    /** The system picks the card to pay with by itself (auto swing). */
    boolean isAutoSwingSupported();

    /** Same as {@link #isAutoSwingSupported()}. */
    boolean isSupportAutoSwing();
}
