package guidance;

import android.content.Context;
import android.widget.TextView;

import reminder.ReminderDialogUtils;

/** Protocol/privacy texts with a tappable link on the door-card pages (see ReminderDialogUtils). */
public final class GuidanceUtils {

    /** The link part was tapped. */
    public interface OnClickCallback {
        void onClick();
    }

    private GuidanceUtils() {
    }

    public static void dealProtocolUi(Context context, String text, String link, TextView view, int linkColorRes,
                                      final OnClickCallback callback) {
        ReminderDialogUtils.setupReminderText(context, text, link, view, linkColorRes,
                callback == null ? null : callback::onClick);
    }

    public static void openUrl(Context context, String url) {
        ReminderDialogUtils.openUrl(context, url);
    }
}
