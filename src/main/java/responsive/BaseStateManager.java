/*
 * Keeps one ResponsiveState that each update overwrites in place, so getState() always returns the
 * current values. register must run first; until then onConfigurationChanged does nothing.
 * Orientation and device type come from the configuration. Window status comes from the
 * orientation, refined by the visible frame in multi-window mode.
 */
package responsive;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.torviria.core.utils.VDeviceUtils;

/**
 * Works out the {@link ResponsiveState} of a registered view's activity (window size against the
 * screen, device kind, orientation) and hands it to the view at registration and after each
 * configuration change.
 */
public class BaseStateManager {
    private ResponsiveView view;
    private final ResponsiveState state = new ResponsiveState();

    public void register(ResponsiveView responsiveView) {
        view = responsiveView;
        if (view != null) {
            // update runs before onBindResponsive so the view binds a state that is already filled
            // in; passing null makes update read the activity's own configuration.
            update(view.getResponsiveSubject(), null);
            view.onBindResponsive(state);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (view == null) {
            return;
        }
        update(view.getResponsiveSubject(), configuration);
        view.onResponsiveLayout(configuration, state, true);
    }

    public ResponsiveState getState() {
        return state;
    }

    private void update(Activity activity, Configuration configuration) {
        Configuration config = configuration;
        if (config == null && activity != null) {
            config = activity.getResources().getConfiguration();
        }
        int orientation = config == null ? Configuration.ORIENTATION_PORTRAIT : config.orientation;
        state.mOrientation = orientation;
        int sw = config == null ? 360 : config.smallestScreenWidthDp;
        // With no configuration, a smallest width of 360dp is assumed. A foldable gives 4 at any
        // width; otherwise 600dp or more gives 2 and less gives 8.
        state.mDeviceType = VDeviceUtils.isFold() ? 4 : sw >= 600 ? 2 : 8;
        state.mWindowStatus = orientation == Configuration.ORIENTATION_LANDSCAPE ? 16 : 1;
        if (activity == null || Build.VERSION.SDK_INT < 24 || !activity.isInMultiWindowMode()
                || activity.getWindow() == null) {
            return;
        }
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (screen.widthPixels == 0 || screen.heightPixels == 0 || frame.isEmpty()) {
            return;
        }
        float wRatio = frame.width() / (float) screen.widthPixels;
        float hRatio = frame.height() / (float) screen.heightPixels;
        // Frame 1080x1000 on a 1080x2400 screen gives wRatio 1.0 and hRatio about 0.42, so 4. A
        // 500x2400 frame gives wRatio about 0.46, so 64. Both ratios under 0.9 give 256, and both
        // above 0.9 keep the orientation value.
        if (wRatio > 0.9f && hRatio < 0.9f) {
            state.mWindowStatus = hRatio < 0.4f ? 2 : hRatio < 0.6f ? 4 : 8;
        } else if (hRatio > 0.9f && wRatio < 0.9f) {
            state.mWindowStatus = wRatio < 0.4f ? 32 : wRatio < 0.6f ? 64 : 128;
        } else if (wRatio < 0.9f && hRatio < 0.9f) {
            state.mWindowStatus = 256;
        }
    }
}
