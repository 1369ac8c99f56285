package com.vivo.pay.swing.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens the links of the swipe guide entries: a deep link or web address by an ACTION_VIEW
 * intent; a card link also carries the page it was opened from.
 */
public final class LinkOpener {
    private static final String TAG = "LinkOpener";

    private LinkOpener() {
    }

    public static boolean openLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no handler for " + link);
            return false;
        }
    }

    /** Opens a card link with the source appended as the "source" query parameter. */
    public static boolean openCardLink(Context context, String link, String source) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String target = link;
        if (!TextUtils.isEmpty(source)) {
            target = Uri.parse(link).buildUpon().appendQueryParameter("source", source).build().toString();
        }
        return openLink(context, target);
    }
}
