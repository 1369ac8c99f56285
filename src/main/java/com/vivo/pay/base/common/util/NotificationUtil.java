/*
 * Builds and posts the pay notifications on a single channel. createPendingIntent wraps an
 * explicit intent to one of this app's activities. showNotification and NotifyHelper both hand
 * their pending intent to post, which creates the channel when missing, builds the notification
 * and posts it under tag and id. Posting again with the same tag and id replaces the shown
 * notification.
 */
package com.vivo.pay.base.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Notifications of the pay flows (a card was added, a payment finished ...).
 */
public final class NotificationUtil {
    /**
     * Every notification posted through post uses this channel, created on first use with default
     * importance.
     */
    public static final String CHANNEL_ID = "vivo_pay_notification";
    private static final String CHANNEL_NAME = "钱包支付通知";
    /**
     * These are the extra keys under which the opened activity finds the notification's source
     * code and shown text.
     */
    public static final String EXTRA_SOURCE = "notification_source";
    public static final String EXTRA_CONTENT = "notification_content";

    private NotificationUtil() {
    }

    /**
     * An intent opening the given activity class with the extras, the source code and the text the
     * notification showed.
     */
    public static PendingIntent createPendingIntent(Context context, String activityClassName, Bundle extras,
                                                    String source, String content) {
        Intent intent = new Intent();
        // The component is looked up in the caller's own package, so activityClassName must be a
        // fully qualified class of this app.
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        if (extras != null) {
            intent.putExtras(extras);
        }
        // These are put after the extras, so they override any same-named keys in extras.
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_CONTENT, content);
        // NEW_TASK lets the activity start from outside any task. CLEAR_TOP removes activities
        // stacked above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT makes a later call with the same request code replace the extras of the
        // earlier pending intent. IMMUTABLE stops the holder from filling in the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The request code is the hash of the class name plus the source, so each class/source
        // pair has its own pending intent. A null source hashes as the text "null".
        return PendingIntent.getActivity(context, (activityClassName + source).hashCode(), intent, flags);
    }

    /**
     * Posts notification id under tag, with the content text and one action button opening
     * pendingIntent (tapping the notification does the same).
     */
    public static void showNotification(Context context, PendingIntent pendingIntent, int id, int smallIcon,
                                        String tag, String content, String buttonText, boolean ongoing) {
        // No title is passed, so the app's label is shown as the title.
        post(context, pendingIntent, id, smallIcon, tag, null, content, buttonText, ongoing);
    }

    /** Posts the notification; a null title shows the app's name. */
    static void post(Context context, PendingIntent pendingIntent, int id, int smallIcon, String tag,
                     CharSequence title, String content, String buttonText, boolean ongoing) {
        // A null context or a missing notification service posts nothing and raises no error.
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Channels exist only from Android 8.0. Later calls find the channel and skip creating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // An ongoing notification stays until it is cancelled by tag and id. Any other
        // notification is removed when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        builder.setContentTitle(title != null ? title
                : context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // The button is added only with both a text and an intent. Icon 0 shows no icon.
        if (buttonText != null && pendingIntent != null) {
            builder.addAction(0, buttonText, pendingIntent);
        }
        // A failure from the notification service is logged and not thrown to the caller.
        try {
            nm.notify(tag, id, builder.build());
        } catch (Exception e) {
            LogUtil.e("NotificationUtil", "notify failed: " + e.getMessage());
        }
    }
}
