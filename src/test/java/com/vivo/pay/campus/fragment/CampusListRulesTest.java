/*
 * Robolectric tests for refusals on the campus guidance page. Each test edits a campus in the
 * backend's seed before CampusCardGuidanceActivity is built, taps that school's row, and checks
 * the toast text and that no activity was started. The list polling and text search reuse the
 * waitFor and findText helpers of SupportCampusListFragmentTest.
 */
package com.vivo.pay.campus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vivo.pay.campus.activity.CampusCardGuidanceActivity;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import res.Ids;
import res.Strings;

/** Checked mistakes: a campus without aid, an installed campus app that can't be opened. */
@RunWith(RobolectricTestRunner.class)
public class CampusListRulesTest {

    /**
     * Runs before each test so the backend and the Host process state are set up before any seed
     * edit or activity build.
     */
    @Before
    public void setUp() throws Exception {
        WalletBackend.start();
        com.vivo.wallet.Host.freshProcess();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * The list fills asynchronously, so each poll measures and lays it out at 1080 by 4000 before
     * searching for the name. The match is a TextView, so the code climbs parents to the nearest
     * view with a click listener. Idling the main looper after the click lets the posted toast or
     * navigation run before the caller asserts.
     */
    private static CampusCardGuidanceActivity tapSchool(String name) throws InterruptedException {
        CampusCardGuidanceActivity a = Robolectric.buildActivity(CampusCardGuidanceActivity.class).setup().get();
        RecyclerView list = a.findViewById(Ids.rv_campus_list);
        final TextView[] row = new TextView[1];
        SupportCampusListFragmentTest.waitFor(name + " listed", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return (row[0] = SupportCampusListFragmentTest.findText(list, name)) != null;
        });
        View v = row[0];
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertNotNull("clickable row of " + name, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * i indexes the seed's "campuses" array; edits must be made before the activity is built for
     * the page to receive them.
     */
    private static JsonObject campus(int i) {
        return WalletBackend.state().seed.getAsJsonArray("campuses").get(i).getAsJsonObject();
    }

    @Test
    public void campusWithoutAidIsRefused() throws Exception {
        // Campus 1, shown as 示例理工学院, gets an empty aid, which must produce the invalid info toast
        // and no navigation.
        campus(1).addProperty("aid", "");
        CampusCardGuidanceActivity a = tapSchool("示例理工学院");
        assertEquals(a.getString(Strings.campus_info_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void installedCampusAppWithoutLauncherCannotBeOpened() throws Exception {
        campus(1).addProperty("pkgName", "com.x.campus");
        // A package is installed with no activities, so the app counts as installed but has no
        // launcher entry to open.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.x.campus";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        CampusCardGuidanceActivity a = tapSchool("示例理工学院");
        assertEquals(a.getString(Strings.campus_open_app_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
