package mifarecard;

import android.view.View;

import reminder.ReminderPopup;

/** The reminder close menu under the name the door-card page uses for its scene banner (see ReminderPopup). */
public final class SceneBannerUtils {

    /** The user chose to close the reminder of this type. */
    public interface OnTypeClickListener {
        void onTypeClick(int type);
    }

    private SceneBannerUtils() {
    }

    public static void showPopup(View anchor, View container, int type, final OnTypeClickListener listener) {
        ReminderPopup.show(anchor, container, type, listener == null ? null : listener::onTypeClick);
    }
}
