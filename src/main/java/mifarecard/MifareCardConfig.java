package mifarecard;

/** The door-card limit under the name the detail page uses. */
public final class MifareCardConfig {

    private MifareCardConfig() {
    }

    public static int getMaxOpenCardCount() {
        return MifareLimitConfig.getMaxOpenCardCount();
    }
}
