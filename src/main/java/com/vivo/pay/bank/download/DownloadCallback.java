package com.vivo.pay.bank.download;

import java.io.File;

/**
 * Progress of a file download. The downloader reports onStart / onProgress / onSuccess /
 * onFailure; a receiver implements the onDownload* methods, which the defaults call.
 */
public interface DownloadCallback {

    /** Name (version label) and total size in bytes of the file being downloaded. */
    void onDownloadProgress(String fileName, long size);

    /** Percent done, 0 to 100. */
    void onDownloadStatus(int status);

    /** The file was stored; md5 is its hex MD5 digest. */
    void onDownloadComplete(File file, String md5);

    /** The download failed or was stopped. */
    void onDownloadCancel();

    /** The download starts; contentLength is -1 when unknown. */
    default void onStart(String version, long contentLength) {
        onDownloadProgress(version, Math.max(0L, contentLength));
        onDownloadStatus(0);
    }

    default void onProgress(int progress) {
        onDownloadStatus(progress);
    }

    default void onSuccess(File file, String md5) {
        onDownloadStatus(100);
        onDownloadComplete(file, md5);
    }

    default void onFailure() {
        onDownloadCancel();
    }
}
