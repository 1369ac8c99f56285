/*
 * Holds the download status and the stopped flag in static volatile fields that any thread reads
 * and writes without locking. The setters store any int, so the status is not limited to the three
 * constants.
 */
package com.vivo.upgradelibrary.common.modulebridge;

/** Process-wide upgrade state: download status ({@link #DOWNLOADING} = 50) and whether the upgrade was stopped. */
public final class ModuleState {
    public static final int IDLE = 0;
    public static final int DOWNLOADING = 50;
    public static final int DOWNLOADED = 100;

    private static volatile int downloadStatus = IDLE;
    private static volatile boolean upgradeStopped;

    private ModuleState() {
    }

    public static int getDownloadStatus() {
        return downloadStatus;
    }

    public static void setDownloadStatus(int status) {
        downloadStatus = status;
    }

    public static boolean isUpgradeStopped() {
        return upgradeStopped;
    }

    public static void setUpgradeStopped(boolean stopped) {
        upgradeStopped = stopped;
    }
}
