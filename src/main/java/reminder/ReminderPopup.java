package reminder;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import com.vivo.pay.mifare.R;

/**
 * The menu of a door-card reminder's close icon: one option, "don't remind again". Choosing it
 * hands the reminder's type (1 info tips, 2 encrypted-card optimisation, 3 scene banner) back.
 */
public final class ReminderPopup {

    /** The user chose to close the reminder of this type. */
    public interface OnOptionClickListener {
        void onOptionClick(int type);
    }

    private ReminderPopup() {
    }

    /**
     * @param anchor    the reminder (the menu opens at it)
     * @param container the list the reminder belongs to (pending taps on it are dropped when the menu closes)
     */
    public static PopupMenu show(View anchor, View container, final int type, final OnOptionClickListener listener) {
        if (anchor == null) {
            return null;
        }
        final PopupMenu menu = new PopupMenu(anchor.getContext(), anchor, Gravity.END);
        menu.getMenu().add(0, 1, 0, R.string.mifare_reminder_close);
        menu.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onOptionClick(type);
            }
            return true;
        });
        if (container != null) {
            // the list the reminder sits in: a touch on it closes the menu
            menu.setOnDismissListener(m -> container.cancelPendingInputEvents());
        }
        menu.show();
        return menu;
    }
}
