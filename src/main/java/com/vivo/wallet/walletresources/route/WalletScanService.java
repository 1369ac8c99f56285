package com.vivo.wallet.walletresources.route;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The code-scanning feature (route "/scan/wallet_scan_service"). */
public interface WalletScanService extends IProvider {
    /** Whether scanning is available on this device. */
    boolean isScanSupported();
}
