/*
 * Checks BottomButtonLayout, the bar bound to an ad model. For an app ad whose package is not
 * installed, the bar shows the install label and passes clicks to the H5 callback as an action
 * plus a code; running that action opens the market page for the package. Download status updates
 * then change the label. For an ad of the other style whose app is missing, binding hides the
 * whole bar. The tests set the model, request id and callback before calling bindButtonInfo.
 */
package com.vivo.adsdk.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdButtonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomButtonLayoutTest {

    /**
     * Builds a model with one package name and the given style; style 2 is used for the install
     * case and style 1 for the hiding case.
     */
    private static ADModel appAd(int style) {
        ADAppInfo app = new ADAppInfo();
        app.setAppPackage("com.example.game");
        ADModel model = new ADModel();
        model.setAdId("ad-1");
        model.setAdStyle(style);
        model.setAppInfo(app);
        return model;
    }

    @Test
    public void appAdNotInstalledOffersInstallAndOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomButtonLayout bar = new BottomButtonLayout(activity);
        final List<Runnable> actions = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        bar.setADModel(appAd(2));
        bar.setReqId("req-9");
        bar.setH5Callback((action, code) -> {
            actions.add(action);
            codes.add(code);
        });
        // An empty button text is passed, so the install label shown comes from the bar itself
        // rather than from the info.
        bar.bindButtonInfo(new AdButtonInfo(""));
        // Idling the main looper lets any posted binding work finish before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = (TextView) bar.getChildAt(0);
        assertEquals("立即安装", button.getText().toString());

        // The click on the bar itself reaches the callback; the action is only recorded there, so
        // the test runs it by hand.
        bar.performClick();
        assertEquals("[101]", codes.toString());
        actions.get(0).run();
        // The started intent carries the market details URI with the ad's package as its id.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market://details?id=com.example.game", store.getDataString());

        // Status strings "4" and "6" for the ad's own package switch the label to the open text
        // and then to the redownload text.
        bar.onPkgDownloadStatus("com.example.game", "4");
        assertEquals("立即打开", button.getText().toString());
        bar.onPkgDownloadStatus("com.example.game", "6");
        assertEquals("重新下载", button.getText().toString());
        bar.resetState();
    }

    @Test
    public void webAdWhoseAppIsMissingHidesTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomButtonLayout bar = new BottomButtonLayout(activity);
        bar.setADModel(appAd(1));
        bar.bindButtonInfo(new AdButtonInfo("去看看"));
        // The bar hides itself during bindButtonInfo, even though the button text is not empty.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
