package com.vivo.wallet.base.toast;

import android.content.Context;

import com.vivo.wallet.base.utils.DensityUtils;

public class DensityUtils2 {
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static float getDensity(Context context) {
        return DensityUtils.getDensity(context);
    }
}
