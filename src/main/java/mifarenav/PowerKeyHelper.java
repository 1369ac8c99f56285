package mifarenav;

import swipe.PowerKeyUtils;

/** The power-key switch under the name the door-card list uses (see PowerKeyUtils). */
public final class PowerKeyHelper {

    private PowerKeyHelper() {
    }

    public static void openPowerKeySettings() {
        PowerKeyUtils.openDoubleClickPowerKey();
    }
}
