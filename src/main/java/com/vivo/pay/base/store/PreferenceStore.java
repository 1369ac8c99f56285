/*
 * Hands out the pay module's PreferenceStore under this package's name; it has no instances and no
 * state of its own.
 */
package com.vivo.pay.base.store;

import android.content.Context;

/**
 * Another name of {@link com.vivo.pay.base.db.PreferenceStore}.
 */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static com.vivo.pay.base.db.PreferenceStore getInstance(Context context) {
        return com.vivo.pay.base.db.PreferenceStore.getInstance(context);
    }
}
