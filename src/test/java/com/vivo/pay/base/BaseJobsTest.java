/*
 * Exercises base-module pieces inside Robolectric activities: a screen built on the action-bar
 * base class, the settings row configured from XML attributes, and the FingerImpl29 and
 * FingerImplLess28 strategies. The strategy checks share verifyOnLockedScreen. It puts the
 * keyguard into a secure, locked state, starts a verification, unlocks the keyguard and returns
 * what the listener received.
 */
package com.vivo.pay.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.base.common.R;
import com.vivo.pay.base.common.widget.CardBagSettingItemView;
import com.vivo.pay.base.verifypin.FingerImpl29;
import com.vivo.pay.base.verifypin.FingerImplLess28;
import com.vivo.pay.base.verifypin.VerifyStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings row, keyguard verification strategies and the action-bar base screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    /** A screen of the app built on the action-bar base, with an action-bar theme. */
    public static class TitledActivity extends com.vivo.pay.base.common.base.BaseActionBarActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the base class's setup runs under an
            // AppCompat theme, which the getSupportActionBar reads in the test rely on.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getTitleRes() {
            return android.R.string.ok;
        }
    }

    @Test
    public void actionBarScreenShowsItsTitleAndUpArrowJ30() {
        TitledActivity a = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals(a.getString(android.R.string.ok), String.valueOf(a.getSupportActionBar().getTitle()));
        // Masking with DISPLAY_HOME_AS_UP isolates that one bit of the display options, so other
        // flags cannot change the comparison.
        assertEquals(androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP,
                a.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void settingRowShowsSwitchOrArrowAndSubtitleAsAskedJ20() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // useSwitch true shows the switch and hides the arrow. With no showSubtitle attribute, the
        // subtitle stays GONE.
        AttributeSet switchRow = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useSwitch, "true").addAttribute(R.attr.title, "公交卡").build();
        CardBagSettingItemView row = new CardBagSettingItemView(a, switchRow);
        assertEquals(View.VISIBLE, row.findViewById(R.id.setting_item_switch).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.setting_item_arrow).getVisibility());
        assertEquals("公交卡", ((TextView) row.findViewById(R.id.setting_item_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.setting_item_subtitle).getVisibility());

        // Without useSwitch the row shows the arrow instead, and showSubtitle true makes the
        // subtitle text visible.
        AttributeSet arrowRow = Robolectric.buildAttributeSet().addAttribute(R.attr.title, "校园卡")
                .addAttribute(R.attr.showSubtitle, "true").addAttribute(R.attr.subtitle, "已开启").build();
        CardBagSettingItemView other = new CardBagSettingItemView(a, arrowRow);
        assertEquals(View.GONE, other.findViewById(R.id.setting_item_switch).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.setting_item_arrow).getVisibility());
        assertEquals("已开启", ((TextView) other.findViewById(R.id.setting_item_subtitle)).getText().toString());
    }

    private static int verifyOnLockedScreen(VerifyStrategy strategy) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KeyguardManager km = a.getSystemService(KeyguardManager.class);
        shadowOf(km).setIsDeviceSecure(true);
        shadowOf(km).setKeyguardLocked(true);
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final. The 0 read right after verify shows the listener has not fired while
        // the screen is still locked.
        final int[] result = {0};
        strategy.verify(a, r -> result[0] = r);
        assertEquals(0, result[0]);
        // the user unlocks: the dismissal succeeds
        shadowOf(km).setKeyguardLocked(false);
        // Unlocking through the shadow lets the strategy's pending dismissal finish, so the
        // listener has stored its result by the time it is returned.
        return result[0];
    }

    @Test
    public void strategiesObservingAScreenLifecycleLetItRunAndStop() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> c =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both strategies observe the activity's lifecycle while it goes through pause, stop and
        // destroy. The test passes if their callbacks run without throwing and the state reaches
        // DESTROYED.
        c.get().getLifecycle().addObserver(new FingerImpl29());
        c.get().getLifecycle().addObserver(new FingerImplLess28());
        c.pause().stop().destroy();
        assertEquals(androidx.lifecycle.Lifecycle.State.DESTROYED, c.get().getLifecycle().getCurrentState());
    }

    @Test
    public void lockedScreenIsDismissedThenTheListenerHearsUnlockJ30() {
        // Both strategies hand the listener the same value, 32768, once the locked screen is
        // dismissed.
        assertEquals(32768, verifyOnLockedScreen(new FingerImpl29()));
        assertEquals(32768, verifyOnLockedScreen(new FingerImplLess28()));
    }
}
