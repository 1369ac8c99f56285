package res;

import com.vivo.pay.swing.R;

/** Resource ids (color) for code that imports res.ReminderStyle: Colours of the door-card reminders. */
public final class ReminderStyle {

    private ReminderStyle() {
    }

    public static final int link_color = R.color.link_color;
}
