package callback;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import okhttp3.Call;

/**
 * Result callback of the OkHttp request stack, called on the main thread. The body is turned
 * into the response class the callback handles: {@link #parseNetworkResponse} reads it as JSON
 * into the type of the callback's own one-object handler method (for example
 * {@code handleResponse(PointTaskResponse, int)}); without such a method the raw body string is
 * delivered.
 */
public abstract class HttpCallback {
    private static final Gson GSON = new Gson();

    public abstract void onResponse(Object response, int id);

    public abstract void onError(Call call, Exception e, int id);

    /** The body as the handled response type (see class comment). */
    public Object parseNetworkResponse(String body, int id) {
        Class<?> type = handledType();
        if (type == null || type == String.class) {
            return body;
        }
        return GSON.fromJson(body, type);
    }

    private Class<?> handledType() {
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!"onResponse".equals(method.getName()) && !Modifier.isStatic(method.getModifiers())
                    && params.length == 2 && params[1] == int.class && params[0] != Object.class
                    && !params[0].isPrimitive() && params[0] != Call.class) {
                return params[0];
            }
        }
        return null;
    }
}
