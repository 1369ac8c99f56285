package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Why a download ended badly: 1 download (file/server) error, 2 network error, 3 interrupted
 * (may be retried), 21 retry now, 23 downloaded but cannot be installed.
 */
public class DownloadState {
    public static final int DOWNLOAD_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int INTERRUPTED = 3;
    public static final int RETRY = 21;
    public static final int INSTALL_ERROR = 23;

    private final int code;
    private final String description;

    public DownloadState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "DownloadState{code=" + code + ", " + description + "}";
    }
}
