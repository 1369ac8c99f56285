package com.vivo.pay.opensdk.remote.step;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * The conditions a pay step checks, each with the screen that can put it right (if any) and the
 * message shown when it can't. Device facts come from Android (connectivity, NFC adapter, keyguard,
 * system features, the signed-in account through VivoNfcPayApplication); the privacy consent is
 * kept in the "pay_step" preferences.
 */
public enum StepCondition {
    /** A wallet account is signed in; the system's add-account screen signs in. */
    ACCOUNT("请先登录账号") {
        @Override
        boolean holds(Context context) {
            VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
            return app != null && app.isLoggedIn();
        }

        @Override
        Intent remedy(Context context) {
            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{VivoNfcPayApplication.ACCOUNT_TYPE});
            return intent;
        }
    },
    /** The device is online; the wireless settings put it online. */
    NETWORK("网络不可用，请检查网络设置") {
        @Override
        boolean holds(Context context) {
            return com.vivo.pay.base.common.util.NetworkUtils.isNetworkConnected(context);
        }

        @Override
        Intent remedy(Context context) {
            return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
    },
    /** NFC is on; the NFC settings turn it on. A device without NFC can't be helped. */
    NFC("请先开启NFC") {
        @Override
        boolean holds(Context context) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
            return adapter != null && adapter.isEnabled();
        }

        @Override
        Intent remedy(Context context) {
            return NfcAdapter.getDefaultAdapter(context) == null ? null : new Intent(Settings.ACTION_NFC_SETTINGS);
        }
    },
    /** The device can hold payment cards (NFC and a secure element). */
    DEVICE("当前设备不支持此功能") {
        @Override
        boolean holds(Context context) {
            VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
            return app != null && app.supportsVivoPay();
        }
    },
    /** The system is recent enough for card payment. */
    VERSION("系统版本过低，暂不支持") {
        @Override
        boolean holds(Context context) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
    },
    /** A secure screen lock is set (a payment card needs one); the security settings set it. */
    SECURITY("请先设置锁屏密码") {
        @Override
        boolean holds(Context context) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return km != null && km.isDeviceSecure();
        }

        @Override
        Intent remedy(Context context) {
            return new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }
    },
    /** The user agreed to the payment privacy statement; asked in a dialog. */
    PRIVACY("请先同意隐私政策") {
        @Override
        boolean holds(Context context) {
            return prefs(context).getBoolean(KEY_PRIVACY, false);
        }
    };

    static final String PREFS = "pay_step";
    static final String KEY_PRIVACY = "privacy_agreed";

    private final String message;

    StepCondition(String message) {
        this.message = message;
    }

    abstract boolean holds(Context context);

    /** The screen that can put the condition right, or null when the user can't. */
    Intent remedy(Context context) {
        return null;
    }

    public String getMessage() {
        return message;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_PRIVACY, agreed).apply();
    }

    static void toast(Context context, String message) {
        if (context != null && message != null && message.length() > 0) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
