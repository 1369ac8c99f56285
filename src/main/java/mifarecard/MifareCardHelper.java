package mifarecard;

import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

/** The door-card info reminder under the names the detail page uses (see MifareCardManager). */
public final class MifareCardHelper {
    private static final MifareCardHelper INSTANCE = new MifareCardHelper();

    private MifareCardHelper() {
    }

    public static MifareCardHelper getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowInfoTips(MifareCardInfo card) {
        return MifareCardManager.getInstance().shouldShowReminder(card);
    }

    /** Closes the card's info reminder for good (reason as MifareCardManager.closeReminder). */
    public void startInstall(MifareCardInfo card, int reason) {
        MifareCardManager.getInstance().closeReminder(card, reason);
    }
}
