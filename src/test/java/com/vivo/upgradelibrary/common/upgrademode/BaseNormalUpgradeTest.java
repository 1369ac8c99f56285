/*
 * Tests the normal-mode gate, checkCanContinueUpgrade, under Robolectric. Each test writes the
 * gate's preference keys straight into the shared preference file from prefs(), then checks both
 * the decision returned and what the gate writes back. A small subclass supplies an UpgradeConfig
 * built on the test application. The first test covers an active and an expired ignore window; the
 * second covers the once-per-day reminder, the modeFlag override and a null update info.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.vivo.upgradelibrary.common.bean.AppUpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseNormalUpgradeTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The L suffix makes the final
     * multiplication use long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * These keys must match the ones the gate reads and writes exactly; with a different spelling
     * the seeded values would never be seen.
     */
    private static final String DAYS = "vivo_upgrade_pref_normal_mode_ignore_by_days";
    private static final String START = "vivo_upgrade_pref_normal_mode_ignore_start_time";
    private static final String LAST_USED = "vivo_upgrade_pref_normal_mode_lastest_used_time";

    /**
     * This concrete subclass is as small as possible. handleRetry stays empty because these tests
     * only call checkCanContinueUpgrade.
     */
    private static final class NormalUpgrade extends BaseNormalUpgrade {
        NormalUpgrade(AppUpdateInfo info) {
            super(new UpgradeConfig(RuntimeEnvironment.getApplication(), info, null));
        }

        @Override
        protected void handleRetry() {
        }
    }

    /**
     * This opens the same named private file on every call, so writes made here and by the gate
     * are visible to each other.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Runs before every test so that the gate's time comparisons and the System.currentTimeMillis
     * values the tests store use the same clock.
     */
    @Before
    public void calendarClockIsNow() {
        // the framework's clock under Robolectric starts in 1970; the app reads the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void ignoredUpgradeIsOfferedAgainOnlyAfterTheIgnoredDays() {
        NormalUpgrade upgrade = new NormalUpgrade(new AppUpdateInfo());
        // A 3-day ignore that started 2 days ago: 2 < 3, so the gate refuses.
        prefs().edit().putInt(DAYS, 3).putLong(START, System.currentTimeMillis() - 2 * DAY).commit();
        assertFalse(upgrade.checkCanContinueUpgrade());

        // The start is moved back to 4 days ago: 4 ≥ 3, so the window has passed. The gate then
        // allows the upgrade and resets both ignore keys to -1.
        prefs().edit().putLong(START, System.currentTimeMillis() - 4 * DAY).commit();
        assertTrue(upgrade.checkCanContinueUpgrade());
        assertEquals(-1, prefs().getInt(DAYS, 0));
        assertEquals(-1L, prefs().getLong(START, 0));
        // The last-used stamp must fall within the last minute, which shows this call wrote it.
        assertTrue(System.currentTimeMillis() - prefs().getLong(LAST_USED, 0) < 60_000);
    }

    @Test
    public void withoutIgnoreItRemindsOncePerDayUnlessForced() {
        // With no ignore window and no last-used time, the first check passes and records the use.
        // A second instance on the same day is then refused.
        assertTrue(new NormalUpgrade(new AppUpdateInfo()).checkCanContinueUpgrade());
        assertFalse(new NormalUpgrade(new AppUpdateInfo()).checkCanContinueUpgrade());

        AppUpdateInfo forced = new AppUpdateInfo();
        // With modeFlag set to 8, the gate passes even though a use was already stored today.
        forced.modeFlag = 8;
        assertTrue(new NormalUpgrade(forced).checkCanContinueUpgrade());

        // A null update info is refused.
        assertFalse(new NormalUpgrade(null).checkCanContinueUpgrade());
    }
}
