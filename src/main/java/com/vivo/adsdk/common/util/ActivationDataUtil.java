/*
 * Answers whether an ad comes with an activation dialog, treating a null model as having none.
 */
package com.vivo.adsdk.common.util;

import com.vivo.adsdk.common.model.ADModel;

/** Ad activation ("download and open") data. */
public final class ActivationDataUtil {
    private ActivationDataUtil() {
    }

    public static boolean hasActivationDialog(ADModel model) {
        return model != null && model.hasActivationDialog();
    }
}
