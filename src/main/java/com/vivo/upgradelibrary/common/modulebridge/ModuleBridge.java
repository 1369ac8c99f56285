package com.vivo.upgradelibrary.common.modulebridge;

/** The app's hooks into the upgrade: progress listener, download-manager UI state, optimal installer. */
public final class ModuleBridge {
    private static final ModuleBridge INSTANCE = new ModuleBridge();

    /** Hears download progress (0-100). */
    public interface ProgressListener {
        boolean isRegistered();

        void onProgress(float progress);
    }

    /** The app's download UI: whether progress shows and whether it is in the foreground. */
    public interface DownloadManager {
        boolean shouldShow();

        boolean isForeground();
    }

    /** Installs a downloaded package at a good moment (e.g. screen off). */
    public interface InstallOptimal {
        void install(String path);
    }

    private volatile ProgressListener progressListener;
    private volatile DownloadManager downloadManager;
    private volatile InstallOptimal installOptimal;

    private ModuleBridge() {
    }

    public static ModuleBridge getInstance() {
        return INSTANCE;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void setDownloadManager(DownloadManager manager) {
        downloadManager = manager;
    }

    public InstallOptimal getInstallOptimal() {
        return installOptimal;
    }

    public void setInstallOptimal(InstallOptimal optimal) {
        installOptimal = optimal;
    }
}
