package com.vivo.upgradelibrary.common.upgrademode;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.AppUpdateInfo;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.InstallChecker;
import com.vivo.upgradelibrary.common.modulebridge.ModuleState;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One upgrade run: {@link #startUpgrade()} asks the mode whether to go on, downloads the APK of
 * {@link #updateInfo} (OkHttp, progress to {@link #onProgressUpdate}) into the download
 * directory, and hands the file to the mode; installing goes through the system package
 * installer. Subclasses (upgrade modes) decide the prompts.
 */
public abstract class UpgradeBase {
    private static final String TAG = "UpgradeBase";

    /** What an upgrade run needs: the context, the update and where to put the file. */
    public static class UpgradeConfig {
        public final Context context;
        public final AppUpdateInfo updateInfo;
        public final File downloadDir;

        public UpgradeConfig(Context context, AppUpdateInfo updateInfo, File downloadDir) {
            this.context = context.getApplicationContext();
            this.updateInfo = updateInfo;
            this.downloadDir = downloadDir != null ? downloadDir : new File(this.context.getCacheDir(), "upgrade");
        }
    }

    protected final Context context;
    protected final AppUpdateInfo updateInfo;
    protected final UpgradeConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private volatile Call downloadCall;
    private volatile boolean cancelled;

    public UpgradeBase(UpgradeConfig config) {
        this.config = config;
        this.context = config.context;
        this.updateInfo = config.updateInfo;
        PrefsManager.init(context);
    }

    public abstract boolean checkCanContinueUpgrade();

    public abstract void prepareUpgrade(boolean isDownloadManagement);

    public abstract void prepareDownload();

    public abstract void switchDownloadToBack();

    public abstract void onDownloadSuccess(String realPath);

    public abstract void onDownloadCancel();

    public abstract void onDownloadFailed(DownloadState downloadState);

    public abstract void onProgressUpdate(float progress);

    public abstract int getUpgradeLevel();

    /** The downloaded file of this update. */
    public File getTargetFile() {
        return new File(config.downloadDir, context.getPackageName() + "_" + (updateInfo == null ? 0 : updateInfo.vercode) + ".apk");
    }

    /** Runs the upgrade. */
    public void startUpgrade() {
        if (!checkCanContinueUpgrade()) {
            return;
        }
        prepareUpgrade(false);
        File target = getTargetFile();
        if (InstallChecker.getInstance().isInstallable(target.getPath())) {
            dealDownloadFileExist(target.getPath());
            return;
        }
        if (!isNetworkConnected()) {
            dealNoneNetWorkBeforeDownload();
            return;
        }
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.apkUrl)) {
            onDownloadFailed(new DownloadState(DownloadState.DOWNLOAD_ERROR, "no apk url"));
            return;
        }
        prepareDownload();
        download(updateInfo.apkUrl, target);
    }

    /** Stops a running download. */
    public void cancelDownload() {
        cancelled = true;
        Call call = downloadCall;
        if (call != null) {
            call.cancel();
        }
    }

    public void dealDownloadFileExist(String realPath) {
        UpgradeLog.d(TAG, "file exists: " + realPath);
        ModuleState.setDownloadStatus(ModuleState.DOWNLOADED);
    }

    public void dealNoneNetWorkBeforeDownload() {
        UpgradeLog.d(TAG, "no network before download");
        ModuleState.setDownloadStatus(ModuleState.IDLE);
    }

    public void installAfterDownload(String realPath) {
        install(realPath);
    }

    public void installWhenFileExist(String realPath) {
        install(realPath);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void download(final String url, final File target) {
        cancelled = false;
        ModuleState.setDownloadStatus(ModuleState.DOWNLOADING);
        new Thread(() -> {
            File part = new File(target.getPath() + ".part");
            DownloadState failure = null;
            try {
                if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
                    throw new IOException("cannot create " + target.getParent());
                }
                downloadCall = client.newCall(new Request.Builder().url(url).build());
                try (Response response = downloadCall.execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        failure = new DownloadState(DownloadState.DOWNLOAD_ERROR, "http " + response.code());
                    } else {
                        // contentLength is -1 when the server sends no length; then no progress is
                        // posted at all.
                        long total = body.contentLength();
                        long done = 0;
                        byte[] buffer = new byte[16 * 1024];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                if (total > 0) {
                                    // Example: 3 MB received of a 12 MB file gives 25.0. Each read
                                    // returns at most 16 KB and posts one update, so a 12 MB file
                                    // posts at least 768 updates.
                                    final float progress = done * 100f / total;
                                    mainHandler.post(() -> onProgressUpdate(progress));
                                }
                            }
                        }
                        // The rename runs only after both streams have closed. The target
                        // therefore holds a finished transfer, and a failed rename is a download
                        // error.
                        if (!part.renameTo(target)) {
                            failure = new DownloadState(DownloadState.DOWNLOAD_ERROR, "cannot move file");
                        }
                    }
                }
            } catch (IOException e) {
                // Cancelling the call makes the read throw. With the flag set this is no failure.
                // Otherwise a live network means the transfer was interrupted, and no network
                // means a network error.
                failure = cancelled ? null : new DownloadState(isNetworkConnected()
                        ? DownloadState.INTERRUPTED : DownloadState.NETWORK_ERROR, e.getMessage());
            } catch (IllegalArgumentException e) {
                // Request.Builder.url throws IllegalArgumentException for a malformed URL; this
                // becomes a download error.
                failure = new DownloadState(DownloadState.DOWNLOAD_ERROR, e.getMessage());
            }
            // Cleared so a later cancelDownload does not act on a finished call.
            downloadCall = null;
            final DownloadState result = failure;
            mainHandler.post(() -> {
                // A cancel wins over any failure or success. A cancel or a failure sets the state
                // back to IDLE, and only success sets DOWNLOADED.
                if (cancelled) {
                    ModuleState.setDownloadStatus(ModuleState.IDLE);
                    onDownloadCancel();
                } else if (result != null) {
                    ModuleState.setDownloadStatus(ModuleState.IDLE);
                    onDownloadFailed(result);
                } else {
                    ModuleState.setDownloadStatus(ModuleState.DOWNLOADED);
                    onDownloadSuccess(target.getPath());
                }
            });
        }, "upgrade-download").start();
    }

    /** Installs through a package installer session; the system asks the user to confirm. */
    private void install(String path) {
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Session flow: create, write the APK as "base.apk", fsync, then commit with an
            // IntentSender. The system asks the user and reports through the broadcast.
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                File file = new File(path);
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = session.openWrite("base.apk", 0, file.length())) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // fsync forces the written bytes to storage before the session is committed.
                    session.fsync(out);
                }
                Intent intent = new Intent("com.vivo.upgradelibrary.INSTALL_RESULT").setPackage(context.getPackageName());
                // The session id is also the request code, so each session gets its own
                // PendingIntent. From Android 12 (S) mutability must be declared, and FLAG_MUTABLE
                // lets the installer add its result extras.
                PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
                session.commit(pending.getIntentSender());
            } catch (IOException e) {
                // A failed write abandons the session so it is not left open, then rethrows to the
                // outer handler.
                installer.abandonSession(sessionId);
                throw e;
            }
        } catch (IOException | RuntimeException e) {
            UpgradeLog.e(TAG, "install failed", e);
            // Install errors reach the subclass through onDownloadFailed with INSTALL_ERROR, the
            // same callback as download failures.
            onDownloadFailed(new DownloadState(DownloadState.INSTALL_ERROR, "install failed: " + e.getMessage()));
        }
    }
}
