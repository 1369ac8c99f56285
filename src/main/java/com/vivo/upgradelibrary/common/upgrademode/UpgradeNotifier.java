package com.vivo.upgradelibrary.common.upgrademode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Upgrade notifications: download progress and the outcome messages. The status codes posted
 * with {@link #postStatus} (1000 moved to background, 2200 downloaded, 2100 install error, -1
 * network error, -2 interrupted, -4 download error) go to the registered {@link StatusListener}s.
 */
public class UpgradeNotifier {
    private static final String CHANNEL_ID = "upgrade";
    private static final int NOTIFICATION_ID = 0x5550;
    private static final List<StatusListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile UpgradeNotifier current;

    /** Hears upgrade status codes and progress. */
    public interface StatusListener {
        void onStatus(int status);

        void onProgress(float progress);
    }

    private final Context context;
    private final NotificationManager manager;

    public UpgradeNotifier(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        current = this;
    }

    public static void addStatusListener(StatusListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeStatusListener(StatusListener listener) {
        LISTENERS.remove(listener);
    }

    public static void postStatus(int status) {
        for (StatusListener l : LISTENERS) {
            l.onStatus(status);
        }
    }

    public static void refreshProgress(float progress) {
        for (StatusListener l : LISTENERS) {
            l.onProgress(progress);
        }
    }

    /** Updates the progress notification of the current notifier. */
    public static void showProgress(float progress) {
        UpgradeNotifier n = current;
        if (n != null) {
            n.updateProgress(progress, false);
        }
    }

    public static void cancelAll() {
        UpgradeNotifier n = current;
        if (n != null && n.manager != null) {
            n.manager.cancel(NOTIFICATION_ID);
        }
    }

    /** Creates the notification channel. */
    public void prepare() {
        if (manager != null && Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用升级",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Shows the download as started. */
    public void start() {
        updateProgress(0, true);
    }

    /** Progress notification (0-100); indeterminate while the size is not known yet. */
    public void updateProgress(float progress, boolean indeterminate) {
        post(builder().setContentTitle("正在下载新版本")
                .setContentText((int) progress + "%")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setProgress(100, (int) progress, indeterminate)
                .build());
    }

    /** The message for an outcome code: 1 no network, 59 repeated download failure. */
    public String getMessage(int code) {
        switch (code) {
            case 1:
                return "网络不可用，请检查网络设置后重试";
            case 59:
                return "多次下载失败，请稍后再试";
            default:
                return "升级失败";
        }
    }

    /** Shows a message (the code identifies it). */
    public void show(String message, int code) {
        post(builder().setContentTitle("应用升级")
                .setContentText(message)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setAutoCancel(true)
                .build());
    }

    public void showDownloadError() {
        show("下载失败", 0);
    }

    public void showNetworkError() {
        show(getMessage(1), 1);
    }

    public void showRetry() {
        show("下载中断，请重试", 3);
    }

    public void showInstallError() {
        show("安装失败", 23);
    }

    private Notification.Builder builder() {
        return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
    }

    private void post(Notification notification) {
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
