/*
 * Turns one pass-through message into a system notification. showNotification stops early without
 * a context, a message or the notification service. On API 26 and up it registers the channel
 * first, then builds the notification from the message's title and content. It adds a tap action
 * only when the message carries a link. The notification id comes from the message id, so a later
 * message with the same id replaces the earlier one on screen.
 */
package com.vivo.wallet.message.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.vivo.wallet.R;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;

/** Posts a pass-through push message as a system notification; a tap opens its link. */
public class NotificationUtils {
    private static final String CHANNEL_ID = "wallet_message";

    public static void showNotification(Context context, TransparentMessageInfo info) {
        if (context == null || info == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from API 26. Creating the same channel id again on every message
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.message_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.message_notification_icon)
                .setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(info.getSkipUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getSkipUrl()));
            // Limiting the view intent to this app's package means the link can only open one of
            // the wallet's own activities.
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        String id = info.getMsgId();
        // Without a message id, the current time cut to an int serves as the id, so each such
        // notification shows separately.
        manager.notify(id != null ? id.hashCode() : (int) System.currentTimeMillis(), builder.build());
    }
}
