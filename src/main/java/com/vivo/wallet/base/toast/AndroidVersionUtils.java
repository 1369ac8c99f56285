/*
 * Reads the leading number of the Android release string, keeping digits and at most one dot.
 */
package com.vivo.wallet.base.toast;

import android.os.Build;

/** The Android release as a number, e.g. 13.0 (from Build.VERSION.RELEASE). */
public class AndroidVersionUtils {
    public static float getVersion() {
        String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        StringBuilder number = new StringBuilder();
        boolean dot = false;
        for (char c : release.toCharArray()) {
            if (Character.isDigit(c)) {
                number.append(c);
            } else if (c == '.' && !dot && number.length() > 0) {
                dot = true;
                number.append(c);
            } else {
                break;
            }
        }
        try {
            return Float.parseFloat(number.toString());
        } catch (NumberFormatException e) {
            // An empty or non-numeric release, such as "" or one starting with a letter, gives 0.
            return 0f;
        }
    }
}
