/*
 * Groups route-service callbacks: success with a Bundle, failure with a code and message, or an
 * error.
 */
package com.vivo.wallet.resources.route;

import android.os.Bundle;

/** Callbacks of route services. */
public interface RouteCallback {
    interface BundleCallback {
        void onSuccess(Bundle result);

        void onFailed(String code, String message);

        void onError(Throwable throwable);
    }
}
