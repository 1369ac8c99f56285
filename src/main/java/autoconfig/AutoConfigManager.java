package autoconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.wallet.auto.bean.response.PageAnalyzerConfig;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Server configuration of automatic bookkeeping, kept as JSON in the wallet preferences under
 * "auto_bookkeep_config" (written when the configuration is synced). Missing values fall back to
 * the defaults below.
 */
public class AutoConfigManager {
    private static final String TAG = "AutoConfigManager";
    public static final String KEY_CONFIG = "auto_bookkeep_config";
    private static volatile AutoConfigManager sInstance;
    private final Gson gson = new Gson();
    private String loadedJson;
    private JsonObject config = new JsonObject();
    private PageAnalyzerConfig pageAnalyzerConfig;

    public static AutoConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (AutoConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new AutoConfigManager();
                }
            }
        }
        return sInstance;
    }

    /** Re-reads the stored JSON when it changed since the last call. */
    private synchronized JsonObject config() {
        String json = SpUtils.getString(KEY_CONFIG, "", true);
        if (!TextUtils.equals(json, loadedJson)) {
            loadedJson = json;
            config = new JsonObject();
            pageAnalyzerConfig = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    config = JsonParser.parseString(json).getAsJsonObject();
                    if (config.has("pageAnalyzerConfig")) {
                        pageAnalyzerConfig = gson.fromJson(config.get("pageAnalyzerConfig"), PageAnalyzerConfig.class);
                    }
                } catch (Exception e) {
                    LogUtils.w(TAG, "bad auto config: " + e.getMessage());
                    config = new JsonObject();
                }
            }
        }
        return config;
    }

    private int getInt(String key, int def) {
        JsonObject c = config();
        try {
            return c.has(key) ? c.get(key).getAsInt() : def;
        } catch (Exception e) {
            return def;
        }
    }

    private String getString(String key) {
        JsonObject c = config();
        try {
            return c.has(key) && !c.get(key).isJsonNull() ? c.get(key).getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Regexes of shop names whose bills are filtered. */
    public List<String> getShopFilterRules() {
        List<String> rules = new ArrayList<>();
        JsonObject c = config();
        if (c.has("shopFilterRules") && c.get("shopFilterRules").isJsonArray()) {
            c.getAsJsonArray("shopFilterRules").forEach(e -> rules.add(e.getAsString()));
        }
        return rules;
    }

    /** Milliseconds in which a UnionPay repay bill counts as the same repay (default 1 minute). */
    public int getUnionRepayInterval() {
        return getInt("unionRepayInterval", 60 * 1000);
    }

    /** Milliseconds after which the UnionPay repay state is reset (default 30 seconds). */
    public int getUnionRepayResetDelay() {
        return getInt("unionRepayResetDelay", 30 * 1000);
    }

    /** Page rule of the UnionPay repay confirmation; null uses the built-in rule. */
    public String getUnionRepayRule() {
        return getString("unionRepayRule");
    }

    /** Milliseconds an interrupted UnionPay repay is remembered (default 5 minutes). */
    public int getUnionRepayInterruptTimeout() {
        return getInt("unionRepayInterruptTimeout", 5 * 60 * 1000);
    }

    /** Page rule of a WeChat pay-code result; null when not configured. */
    public String getPayCodeResultRule() {
        return getString("payCodeResultRule");
    }

    /** Milliseconds in which a push bill of another payment app counts as a duplicate (default 1 minute). */
    public int getDifferentPayPushInterval() {
        return getInt("differentPayPushInterval", 60 * 1000);
    }

    public PageAnalyzerConfig getPageAnalyzerConfig() {
        config();
        return pageAnalyzerConfig;
    }

    /**
     * True when a configured custom page matches: an entry of "customPages" with the same package,
     * the same page (or none) and a text rule (if any) found in the page text.
     */
    public boolean isCustomPageMatched(String pkg, String page, String pageText) {
        JsonObject c = config();
        if (!c.has("customPages") || !c.get("customPages").isJsonArray()) {
            return false;
        }
        for (com.google.gson.JsonElement element : c.getAsJsonArray("customPages")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            String itemPkg = item.has("pkg") ? item.get("pkg").getAsString() : null;
            String itemPage = item.has("page") ? item.get("page").getAsString() : null;
            String textRule = item.has("textRule") ? item.get("textRule").getAsString() : null;
            if (!TextUtils.equals(itemPkg, pkg)) {
                continue;
            }
            if (!TextUtils.isEmpty(itemPage) && !TextUtils.equals(itemPage, page)) {
                continue;
            }
            if (TextUtils.isEmpty(textRule)) {
                return true;
            }
            try {
                if (pageText != null && Pattern.compile(textRule).matcher(pageText).find()) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "bad custom page rule: " + textRule);
            }
        }
        return false;
    }
}
