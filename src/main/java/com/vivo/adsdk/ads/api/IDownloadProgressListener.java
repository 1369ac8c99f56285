package com.vivo.adsdk.ads.api;

/** Hears the download status (as the download controller numbers it) and progress (0-100) of an ad's app. */
public interface IDownloadProgressListener {
    void onDownloadStatusChanges(int status, int progress);
}
