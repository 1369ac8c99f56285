package com.vivo.pay.base.bank.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.pay.base.VivoNfcPayApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The wallet backend as seen by the app's request classes (BankApi, BusCardHttpRequest,
 * MifareHttpRequest, SceneReportApi, ...): one OkHttp client, one Gson, and Retrofit services
 * bound to the server's base URL. The base URL comes from the system property
 * {@value #KEY_SERVER_URL}, else from the same key in the "app_config" preferences, else
 * {@value #DEFAULT_SERVER_URL}.
 */
public final class WalletServer {
    public static final String KEY_SERVER_URL = "wallet.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    private static final Gson GSON = new GsonBuilder().create();
    private static OkHttpClient client;
    private static final ConcurrentHashMap<String, Object> SERVICES = new ConcurrentHashMap<>();

    private WalletServer() {
    }

    public static Gson gson() {
        return GSON;
    }

    /** A request body from alternating keys and values; null values are sent as "". */
    public static Map<String, String> body(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    /** A request body with the caller's fields (none when null); null values are sent as "". */
    public static Map<String, String> copy(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return map;
    }

    /** The base URL the requests go to, always ending in "/". */
    public static String baseUrl() {
        String url = System.getProperty(KEY_SERVER_URL);
        if (TextUtils.isEmpty(url)) {
            VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
            Context context = app == null ? null : app.getContext();
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE);
                url = sp.getString(KEY_SERVER_URL, null);
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** The Retrofit service of the given interface, bound to the current base URL. */
    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> api) {
        String base = baseUrl();
        String key = api.getName() + "@" + base;
        Object s = SERVICES.get(key);
        if (s == null) {
            s = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client())
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(api);
            SERVICES.put(key, s);
        }
        return (T) s;
    }
}
