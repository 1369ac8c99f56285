package mifarecard;

import android.view.View;

import reminder.ReminderPopup;

/** The reminder close menu under the name the door-card list uses (see ReminderPopup). */
public final class PopupHelper {

    /** The user chose to close the reminder of this type. */
    public interface OnItemSelectedListener {
        void onItemSelected(int type);
    }

    private PopupHelper() {
    }

    public static void showPopup(View anchor, View container, int type, final OnItemSelectedListener listener) {
        ReminderPopup.show(anchor, container, type, listener == null ? null : listener::onItemSelected);
    }
}
