/*
 * Drives UpgradeBase.startUpgrade with an update whose apkUrl has no scheme. It checks that the
 * download reports exactly one failure with code DOWNLOAD_ERROR. An anonymous subclass opens the
 * gate and records only onDownloadFailed; all its other callbacks do nothing. The test thread
 * polls the main looper, because the failure can arrive after startUpgrade has returned.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.upgradelibrary.common.bean.AppUpdateInfo;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeBaseTest {

    /** An update whose apk url is no http url ends in a download failure, not a dead download thread. */
    @Test
    public void malformedApkUrlReportsADownloadFailure() throws InterruptedException {
        AppUpdateInfo info = new AppUpdateInfo();
        info.vercode = 2;
        // A relative path with no http scheme, so the download must fail.
        info.apkUrl = "apk/update.apk";
        // Filled by the callback and read on the test thread after each idle of the main looper.
        List<DownloadState> failures = new ArrayList<>();
        UpgradeBase upgrade = new UpgradeBase(new UpgradeBase.UpgradeConfig(RuntimeEnvironment.getApplication(), info, null)) {
            @Override
            public boolean checkCanContinueUpgrade() {
                // The gate always opens, so startUpgrade goes straight on to downloading.
                return true;
            }

            @Override
            public void prepareUpgrade(boolean isDownloadManagement) {
            }

            @Override
            public void prepareDownload() {
            }

            @Override
            public void switchDownloadToBack() {
            }

            @Override
            public void onDownloadSuccess(String realPath) {
            }

            @Override
            public void onDownloadCancel() {
            }

            @Override
            public void onDownloadFailed(DownloadState downloadState) {
                failures.add(downloadState);
            }

            @Override
            public void onProgressUpdate(float progress) {
            }

            @Override
            public int getUpgradeLevel() {
                return 0;
            }
        };
        upgrade.startUpgrade();
        // Polls at most 100 times at 20 ms each, about 2 s in total. Idling the main looper each
        // round lets any callback posted there run.
        for (int i = 0; i < 100 && failures.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one failure is required; none, or a repeated report, fails the test.
        assertEquals(1, failures.size());
        assertEquals(DownloadState.DOWNLOAD_ERROR, failures.get(0).getCode());
    }
}
