package blank;

/** Whether the blank-page views follow night mode (on unless the app turns it off). */
public final class NightModeSupport {
    private static volatile boolean nightMode = true;

    private NightModeSupport() {
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    public static void setNightMode(boolean enabled) {
        nightMode = enabled;
    }
}
