/*
 * Static helpers turn objects into JSON and parse JSON back into either a Class or a generic Type.
 * The two-argument parse overloads pass false as the flag to the three-argument ones. Those build
 * a new GsonBuilder on every call. They return null for a null or empty string instead of parsing
 * it.
 */
package com.vivo.datashare.permission.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonTool {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, false);
    }

    public static <T> T fromJson(String json, Class<T> clazz, boolean isTransient) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        if (isTransient) {
            builder.setExclusionStrategies();
        }
        return builder.create().fromJson(json, clazz);
    }

    /**
     * Takes a Type rather than a Class so callers can parse generic shapes, such as a list of
     * beans, that a Class cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        return fromJson(json, type, false);
    }

    public static <T> T fromJson(String json, Type type, boolean isTransient) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        if (isTransient) {
            builder.setExclusionStrategies();
        }
        return builder.create().fromJson(json, type);
    }

}
