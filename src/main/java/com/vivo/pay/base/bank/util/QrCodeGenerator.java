package com.vivo.pay.base.bank.util;

import android.graphics.Bitmap;

/** The QR code drawing under its util-package name; see {@link com.vivo.pay.base.bank.utils.QrCodeGenerator}. */
public final class QrCodeGenerator {
    private QrCodeGenerator() {
    }

    public static Bitmap createQrCodeBitmap(String text, int width, int height) {
        return com.vivo.pay.base.bank.utils.QrCodeGenerator.createQrCode(text, width, height);
    }
}
