package responsive;

import android.content.res.Configuration;

/**
 * Window and device state a responsive view lays out for. Window status: 1 full screen portrait,
 * 16 full screen landscape, 256 small (free-form) window; split screen top/bottom 2 (a third),
 * 4 (half), 8 (two thirds); left/right 32, 64, 128 likewise. Device type: 2 pad, 4 foldable,
 * 8 phone.
 */
public class ResponsiveState {
    public int mWindowStatus = 1;
    public int mDeviceType = 8;
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public String toString() {
        return "ResponsiveState{window=" + mWindowStatus + ", device=" + mDeviceType + ", orientation=" + mOrientation + "}";
    }
}
