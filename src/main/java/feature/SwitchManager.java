package feature;

import device.NfcConfig;

/** Decides which one-time prompts the door-card list may show. */
public final class SwitchManager {
    private static final SwitchManager INSTANCE = new SwitchManager();

    private SwitchManager() {
    }

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    /** The "double-click the power key" prompt needs a device that supports it. */
    public boolean shouldShowPowerKeyDialog() {
        return NfcConfig.getInstance().isSupportDoubleKey();
    }
}
