package com.vivo.wallet.resources;

/** Resource ids of the wallet's shared views (values of this package's R). */
public class WalletResources {
    public static final class WalletIdRes {
        public static final int fingerprint_cancel = R.id.fingerprint_cancel;
    }
}
