package swipe;

import com.vivo.wallet.resources.utils.Utils;

/** Turns on "double-click the power key to open the card bag" and marks the prompt as handled. */
public final class PowerKeyUtils {

    private PowerKeyUtils() {
    }

    public static void openDoubleClickPowerKey() {
        Utils.setPowerKeyOpened(true);
        Utils.setPowerKeyIssueHandled(true);
    }
}
