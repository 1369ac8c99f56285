/*
 * Returns a fixed string from getImei without reading the given context.
 */
package com.vivo.utils;

import android.content.Context;

public class ImeiUtis {
    public static final String TAG = "ImeiUtis";

    public static String getImei(Context context) {
        return "";
    }
}
