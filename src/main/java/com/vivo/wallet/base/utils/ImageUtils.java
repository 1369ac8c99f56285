package com.vivo.wallet.base.utils;

import android.widget.ImageView;

import com.vivo.wallet.R;

/** Local images of the wallet shown in image views. */
public class ImageUtils {
    public static final int SMS_ENTRY_ICON = R.drawable.wallet_sms_entry_icon;

    public static void loadImage(ImageView view, int drawableRes) {
        if (view != null && drawableRes != 0) {
            view.setImageResource(drawableRes);
        }
    }
}
