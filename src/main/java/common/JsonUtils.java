package common;

import android.text.TextUtils;

import com.google.gson.Gson;

/** Gson in one place: null-safe conversion to and from JSON. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** The object read from the JSON, or null for empty or unreadable JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
