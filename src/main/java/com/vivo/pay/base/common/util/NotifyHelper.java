/*
 * Posts a notification whose tap opens the given activity class, with every entry of params put as
 * a string extra. It builds its own pending intent and posts through NotificationUtil.post, so it
 * shares that method's channel and null handling.
 */
package com.vivo.pay.base.common.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Posts a notification whose tap opens the given activity with the given parameters as extras.
 */
public final class NotifyHelper {
    private NotifyHelper() {
    }

    public static void showNotification(Context context, int id, String tag, Class<?> activity, String title,
                                        String content, int smallIcon, Map<String, String> params) {
        if (context == null) {
            return;
        }
        // The intent is explicit, naming the activity class directly. A null params map adds no
        // extras.
        Intent intent = new Intent(context, activity);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so different ids keep separate pending
        // intents. Posting the same id again updates the extras.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // There is no button and no ongoing flag, so the notification clears when tapped. A null
        // title shows the app's label.
        NotificationUtil.post(context, pi, id, smallIcon, tag, title, content, null, false);
    }
}
