package com.vivo.pay.base.http.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.common.util.LogUtil;

import java.lang.reflect.Type;

/**
 * JSON reading and writing with the wallet server's Gson. Unreadable JSON gives null.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    private static Gson gson() {
        return WalletServer.gson();
    }

    public static String toJson(Object src) {
        return gson().toJson(src);
    }

    /** JSON of src written as the given type (for a collection: its element or collection type). */
    public static String toJson(Object src, Type type) {
        if (src == null || type instanceof Class && !((Class<?>) type).isInstance(src)) {
            return gson().toJson(src);
        }
        return gson().toJson(src, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.e("JsonUtils", "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson().fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.e("JsonUtils", "fromJson: " + e.getMessage());
            return null;
        }
    }
}
