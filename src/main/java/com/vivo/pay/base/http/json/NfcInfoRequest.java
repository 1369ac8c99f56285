package com.vivo.pay.base.http.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.core.device.EmbeddedSecureElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device facts the server asks for with card requests: the secure element's CPLC (its production
 * data, which identifies the chip), the phone model and the NFC state. The CPLC is read from the
 * secure element once and then kept in the "nfc_info" preferences.
 */
public final class NfcInfoRequest {
    private static final String PREFS = "nfc_info";
    private static final String KEY_CPLC = "cplc";

    private NfcInfoRequest() {
    }

    public static String getCplc() {
        return getCplc(false);
    }

    /** The CPLC; refresh reads it from the secure element again. */
    public static synchronized String getCplc(boolean refresh) {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        SharedPreferences sp = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cplc = sp == null || refresh ? null : sp.getString(KEY_CPLC, null);
        if (TextUtils.isEmpty(cplc)) {
            cplc = EmbeddedSecureElement.get().readCplc();
            if (sp != null && !TextUtils.isEmpty(cplc)) {
                sp.edit().putString(KEY_CPLC, cplc).apply();
            }
        }
        return cplc == null ? "" : cplc;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** JSON with cplc, model, osVersion, nfcSupported, nfcEnabled and eseSupported. */
    public static String getNfcInfo(boolean refreshCplc) {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cplc", getCplc(refreshCplc));
        info.put("model", getModel());
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("nfcSupported", app != null && app.isNfcSupported());
        info.put("nfcEnabled", app != null && app.isNfcMode());
        info.put("eseSupported", app != null && app.isEseSupported());
        return WalletServer.gson().toJson(info);
    }
}
