package com.vivo.pay.base.util;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.pay.base.VivoNfcPayApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Date formatting and the device identifier sent with card requests.
 */
public final class AppUtil {
    private static final String PREFS = "vivo_pay_device";
    private static String sDeviceId;

    private AppUtil() {
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatTime(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** The date the text gives in the pattern; now when the text can't be read. */
    public static Date parseDate(String text, String pattern) {
        if (!TextUtils.isEmpty(text)) {
            try {
                Date d = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
                if (d != null) {
                    return d;
                }
            } catch (ParseException e) {
                // fall through
            }
        }
        return new Date();
    }

    /**
     * This device's identifier: Android's ANDROID_ID, or a random id kept in the app's preferences
     * where there is none.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null) {
            return "";
        }
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            android.content.SharedPreferences sp = app.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
            id = sp.getString("device_id", null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
        }
        sDeviceId = id;
        return id;
    }

    /** The device parameter of card requests: the device identifier. */
    public static String getDeviceParam() {
        return getDeviceId();
    }
}
