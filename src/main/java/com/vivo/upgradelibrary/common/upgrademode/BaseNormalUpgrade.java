/*
 * Holds the shared logic for the normal upgrade level (getUpgradeLevel returns 1) and leaves
 * handleRetry to subclasses. checkCanContinueUpgrade limits prompts through preference keys, using
 * either an ignore window of several days or a once-per-day reminder. The download callbacks drive
 * an optional UpgradeNotifier and remember the previous failure code, so a repeated failure shows
 * an extra message. onProgressUpdate and switchDownloadToBack write progress and isForeground,
 * which prepareDownload, switchDownloadToBack and canInstallOptimal read later.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.format.DateUtils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.modulebridge.BridgeUtils;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.InstallChecker;
import com.vivo.upgradelibrary.common.modulebridge.ModuleState;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;

public abstract class BaseNormalUpgrade extends UpgradeBase {
    public static final String TAG = "BaseNormalUpgrade";

    /**
     * Not assigned in this class. Every method that uses it, including its static calls, checks it
     * for null first, so without one the callbacks only log, track state and install.
     */
    public UpgradeNotifier notifier;
    /** 当前进度 */
    protected float progress;
    /** 是否已切换到后台下载。 */
    private boolean isForeground;
    
    /**
     * Cached last reminder time in milliseconds. A value of -1 means it has not yet been read from
     * preferences in this instance.
     */
    private long lastUsedTime = -1;

    /**
     * Failure codes of the current and the previous onDownloadFailed call. Both start at -1 and
     * return to -1 after success or cancel, so the first failure after either is never treated as
     * a repeat.
     */
    private int currentCode = -1;

    private int lastCode = -1;

    public BaseNormalUpgrade(UpgradeBase.UpgradeConfig config) {
        super(config);
        UpgradeLog.d(TAG, "BaseNormalUpgrade constructor");
    }

    /**
     * A null updateInfo stops the upgrade, and either of two mode flags skips all throttling.
     * After that, a positive stored ignore-days value selects the ignore window, and any other
     * value selects the daily reminder.
     */
    @Override
    public boolean checkCanContinueUpgrade() {
        UpgradeLog.d(TAG, "checkCanContinueUpgrade");
        //升级信息为空值，停止此次升级
        if (updateInfo == null) {
            UpgradeLog.d(TAG, "appupdate info is null");
            return false;
        }

        //设置了任一模式标志时直接继续升级
        if (BridgeUtils.hasFlag(updateInfo.modeFlag, 67108864)
                || BridgeUtils.hasFlag(updateInfo.modeFlag, 8)) {
            return true;
        }

        long days = PrefsManager.getInstance().getInt("vivo_upgrade_pref_normal_mode_ignore_by_days",
                -1);
        if (days > 0) {
            UpgradeLog.d(TAG, "isgnore days:" + days);
            long startTime = PrefsManager.getInstance()
                    .getLong("vivo_upgrade_pref_normal_mode_ignore_start_time");
            //尚未记录忽略的起始时间时，记录当前时间
            if (startTime <= 0) {
                // The first call inside a window records its start time and still returns true, so
                // the window counts from this prompt.
                PrefsManager.getInstance()
                        .putLong("vivo_upgrade_pref_normal_mode_ignore_start_time",
                                System.currentTimeMillis());
                return true;
            }

            //比较当前时间与起始时间之差是否超过配置的忽略天数
            long currentTime = System.currentTimeMillis();
            // Example: days 3 gives 259,200,000 ms. A call made 260,000,000 ms after the start
            // clears the days and the start time and records now as the last reminder, so a later
            // call on the same day takes the daily branch and returns false.
            if (currentTime - startTime > days * 24 * 3600 * 1000L) {
                UpgradeLog.d(TAG, "currentTime:" + currentTime + " startTime:" + startTime);

                //重置忽略升级的记录参数为默认的值，重新开始计算忽略的界限值
                PrefsManager.getInstance()
                        .putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
                PrefsManager.getInstance()
                        .putLong("vivo_upgrade_pref_normal_mode_ignore_start_time", -1L);
                PrefsManager.getInstance()
                        .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time", -1L);
                PrefsManager.getInstance()
                        .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time", System.currentTimeMillis());
                return true;
            }
            return false;
        } else {
            //根据上次使用的时间判断今天是否已经提醒过
            boolean hasRemindToady;
            // The field is read from prefs only once per instance. The write below updates both
            // prefs and the field, so later calls on this instance see the latest value.
            if (lastUsedTime == -1) {
                lastUsedTime = PrefsManager.getInstance()
                        .getLong("vivo_upgrade_pref_normal_mode_lastest_used_time");
            }
            // The flag is read before the time is refreshed below. As a result, the first call on
            // a new day returns true and later calls that day return false.
            hasRemindToady = DateUtils.isToday(lastUsedTime);

            //当lastUsedTime的记录为初始值，或者lastUsedTime不是当天的时间的时候
            if (lastUsedTime == -1 || !DateUtils.isToday(lastUsedTime)) {
                long now = System.currentTimeMillis();
                PrefsManager.getInstance().putLong("vivo_upgrade_pref_normal_mode_lastest_used_time",
                        now);
                lastUsedTime = now;
            }
            UpgradeLog.d(TAG, "hasRemindToady :" + hasRemindToady);
            if (lastUsedTime <= 0 || !hasRemindToady) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void dealDownloadFileExist(String realPath) {
        super.dealDownloadFileExist(realPath);
        UpgradeLog.d(TAG, "dealDownloadFileExist");

        // An existing file is not installed when its version is ignored, unless the first mode
        // flag is set.
        if (!BridgeUtils.hasFlag(updateInfo.modeFlag, 67108864)
                && UpgradeUtils.IgnoreChecker.isIgnoredVersion(updateInfo)) {
            UpgradeLog.d(TAG, "file exist but upgrade is stop because Ignore Version");
            return;
        }

        //当符合以上触发条件的时候，调用开始安装的方法启动安装
        installWhenFileExist(realPath);

    }

    @Override
    public void prepareUpgrade(boolean isDownloadManagement) {
        UpgradeLog.d(TAG, "prepareUpgrade");
        if (notifier != null) {
            notifier.prepare();
        }
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        UpgradeLog.d(TAG, "handle none network");
        if (notifier != null) {
            notifier.show(notifier.getMessage(1), 1);
        }
    }

    @Override
    public void prepareDownload() {
        UpgradeLog.d(TAG, "prepareDownload");
        if (notifier != null) {
            notifier.updateProgress(progress,true);

            notifier.start();
        }
    }

    @Override
    public void switchDownloadToBack() {
        // Acts only while ModuleState reports download status 50. Otherwise isForeground stays
        // unchanged.
        if (ModuleState.getDownloadStatus() != 50) {
            UpgradeLog.d(TAG, "switchDownloadToBack： not donwloading , return !");
            return;
        }
        // Setting this is what later lets canInstallOptimal pass its first check.
        isForeground = true;
        if (notifier != null) {
            notifier.updateProgress(progress,false);
            UpgradeNotifier.postStatus(1000);
            UpgradeNotifier.refreshProgress(this.progress);
        }
    }

    @Override
    public void onDownloadSuccess(String realPath) {
        UpgradeLog.d(TAG, "onDownloadSuccess: file path is " + realPath);
        // The codes are cleared before the stop check, so a later failure is never compared with
        // one from before this success.
        resetDownloadCodes();
        if (notifier != null) {
            UpgradeNotifier.cancelAll();
        }
        // 升级被停止则不进行安装
        if (ModuleState.isUpgradeStopped()) {
            UpgradeLog.d(TAG, "noraml upgrade has stop!");
            return;
        }
        if (notifier != null) {
            UpgradeNotifier.postStatus(2200);
        }

        //判断下载的文件是否可以安装
        if (!InstallChecker.getInstance().isInstallable(realPath)) {
            return;
        }

        installAfterDownload(realPath);
    }

    @Override
    public void onDownloadCancel() {
        UpgradeLog.d(TAG, "onDownloadCanceled");
        if (notifier != null) {
            UpgradeNotifier.cancelAll();
        }
        resetDownloadCodes();
    }

    @Override
    public void onDownloadFailed(DownloadState downloadState) {
        if (downloadState == null) {
            UpgradeLog.d(TAG, "download state is null");
            return;
        }

        // Without a notifier the failure is not recorded, so currentCode and lastCode keep their
        // earlier values.
        if (notifier == null) {
            return;
        }
        currentCode = downloadState.getCode();
        UpgradeLog.d(TAG, "onDownloadFailed:" + downloadState.getDescription() + " code:" + currentCode);
        int code = downloadState.getCode();
        switch (code) {
            case 1:
                UpgradeNotifier.postStatus(-4);
                notifier.showDownloadError();
                // Example: two code-1 failures in a row leave lastCode at 1 on the second call, so
                // message 59 is shown in addition to the download error. Any other code in between
                // breaks the run.
                if (currentCode == lastCode) {
                    notifier.show(notifier.getMessage(59), 59);
                }
                break;
            case 2:
                UpgradeNotifier.postStatus(-1);
                notifier.showNetworkError();
                if (currentCode == lastCode) {
                    notifier.show(notifier.getMessage(1), 1);
                }
                break;
            case 3:
                UpgradeNotifier.postStatus(-2);
                notifier.showRetry();
                break;
            case 21:
                handleRetry();
                break;
            case 23:
                UpgradeLog.d(TAG, "onDownloadSuccess, but " + downloadState.getDescription());
                UpgradeNotifier.postStatus(2100);
                notifier.showInstallError();
                break;
            default:
                UpgradeNotifier.cancelAll();
                UpgradeLog.d(TAG, "downloadFailed" + downloadState.toString());
                break;
        }
        // Recorded for every code, including those without a repeat check, so any different code
        // in between resets repeat detection.
        lastCode = currentCode;
    }

    private void resetDownloadCodes() {
        lastCode = -1;
        currentCode = -1;
    }

    /**
     * 下载失败码为 21 时由子类处理。
     * */
    protected abstract void handleRetry();

    @Override
    public void onProgressUpdate(float progress) {
        // Stored before the notifier check, so prepareDownload and switchDownloadToBack later show
        // the latest value.
        this.progress = progress;
        if (notifier == null) {
            return;
        }
        // The listener and the download manager are checked independently, so one update can both
        // refresh the listener and show the progress notification.
        boolean isRegisterListener = (ModuleBridge.getInstance().getProgressListener() != null) ?
                ModuleBridge.getInstance().getProgressListener().isRegistered() : false;
        if (isRegisterListener) {
            UpgradeNotifier.refreshProgress(this.progress);
        }
        if (ModuleBridge.getInstance().getDownloadManager() != null) {
            boolean isShow = ModuleBridge.getInstance().getDownloadManager().shouldShow();
            if (isShow && ModuleBridge.getInstance().getDownloadManager().isForeground()) {
                UpgradeNotifier.showProgress(this.progress);
            }

        }
    }

    @Override
    public void installAfterDownload(String realPath) {
        super.installAfterDownload(realPath);
    }

    @Override
    public void installWhenFileExist(String realPath) {
        super.installWhenFileExist(realPath);
    }

    @Override
    public int getUpgradeLevel() {
        return 1;
    }

    /**
     * 当下载成功后，是否可以进行静默安装。
     * @return 返回可否安装静默。
     */
    public final boolean canInstallOptimal() {
        // All four checks must pass: the download was moved to the back through
        // switchDownloadToBack, updateInfo asks for optimal install, the app has silent install
        // permission, and ModuleBridge provides the install-optimal interface. The first check
        // that fails logs a message and returns false.
        if (!isForeground) {
            UpgradeLog.d(TAG, "check need install optimal, it's foreground download");
            return false;
        }

        if (!updateInfo.isInstallOptimal) {
            UpgradeLog.d(TAG, "check need install optimal, not set install optimal");
            return false;
        }
        if (!UpgradeUtils.hasSilentInstallPermission(context)) {
            UpgradeLog.d(TAG, "check need install optimal, not have install silent permission");
            return false;
        }

        if (ModuleBridge.getInstance().getInstallOptimal() == null) {
            UpgradeLog.d(TAG, "check need install optimal, install optimal interface is null");
            return false;
        }
        UpgradeLog.d(TAG, "try install optimal after back download");

        return true;
    }
}
