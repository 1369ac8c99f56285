package com.vivo.pay.base.common.util;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Phone model class for the card bag: true for models with an embedded secure element, which can
 * hold transit and campus cards.
 */
public final class ModelTypeUtils {
    private ModelTypeUtils() {
    }

    public static boolean getModelType() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.isEseSupported();
    }
}
