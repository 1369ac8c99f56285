package mifarecard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

/**
 * The info reminder shown under a door card: shown until the user closes it for that card; the
 * closing (and why: 5 = closed from the reminder's menu) is kept per card aid in the
 * "mifare_reminder" preferences.
 */
public final class MifareCardManager {
    private static final String PREFS = "mifare_reminder";
    private static final MifareCardManager INSTANCE = new MifareCardManager();

    private MifareCardManager() {
    }

    public static MifareCardManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean shouldShowReminder(MifareCardInfo card) {
        if (card == null || TextUtils.isEmpty(card.aid)) {
            return false;
        }
        SharedPreferences sp = prefs();
        return sp == null || !sp.contains(card.aid);
    }

    public void closeReminder(MifareCardInfo card, int reason) {
        if (card == null || TextUtils.isEmpty(card.aid)) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(card.aid, reason).apply();
        }
    }
}
