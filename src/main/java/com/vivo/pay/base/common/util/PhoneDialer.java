/*
 * Opens the phone dialer prefilled with a number, and reads the audio mode to tell whether a call
 * is going on. Both methods return quietly when the context is missing or the system refuses the
 * request.
 */
package com.vivo.pay.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the dialer with a (customer service) number, and tells whether a call is going on.
 */
public final class PhoneDialer {
    private PhoneDialer() {
    }

    public static void dial(Context context, String number) {
        if (context == null) {
            return;
        }
        // ACTION_DIAL only shows the number in the dialer and places no call. An empty or null
        // number opens the dialer blank.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + (TextUtils.isEmpty(number) ? "" : number.trim())));
        // A context that is not an activity has no task to start from, so the intent gets
        // NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app handles the dial intent, the exception is caught and logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("PhoneDialer", "dial failed: " + e.getMessage());
        }
    }

    /** A phone or VoIP call holds the audio. */
    public static boolean isInCall() {
        Context c = Contexts.app();
        if (c == null) {
            return false;
        }
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        // The ringtone mode counts too, so an incoming call that is still ringing reports true.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
                || mode == AudioManager.MODE_RINGTONE;
    }

    /**
     * Returns "" when the resource can't be read.
     */
    public static String getString(int resId) {
        return ResourceHelper.getString(resId);
    }
}
