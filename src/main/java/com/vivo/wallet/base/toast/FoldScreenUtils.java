package com.vivo.wallet.base.toast;

import com.vivo.pay.base.VivoNfcPayApplication;

public class FoldScreenUtils {
    public static boolean isFoldDevice() {
        return com.vivo.wallet.base.utils.FontUtils.isFoldDevice();
    }

    /** A foldable device that is unfolded now (its smallest width is a tablet's). */
    public static boolean isFoldScreen() {
        return isFoldDevice() && VivoNfcPayApplication.getInstance().getResources()
                .getConfiguration().smallestScreenWidthDp >= 600;
    }
}
