/*
 * The same intent parameters under this package's name; the constructor only hands the intent to
 * the parent.
 */
package com.vivo.pay.base.params;

import android.content.Intent;

/**
 * Another name of {@link com.vivo.pay.base.intent.IntentParams}.
 */
public class IntentParams extends com.vivo.pay.base.intent.IntentParams {
    public IntentParams(Intent intent) {
        super(intent);
    }
}
