/*
 * Turns JSON into an object of the given type through JsonUtils, and returns null for JSON that
 * cannot be read.
 */
package com.vivo.pay.base.http.util;

import com.vivo.pay.base.http.json.JsonUtils;

import java.lang.reflect.Type;

/**
 * Another name of {@link JsonUtils}.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static Object fromJson(String json, Type type) {
        return JsonUtils.fromJson(json, type);
    }
}
