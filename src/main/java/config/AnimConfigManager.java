/*
 * Reads the animation list from preferences as JSON and rewrites the whole list for a status
 * change; both methods lock the singleton, so in this process an update cannot interleave with
 * another read-modify-write.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.pay.base.VivoNfcPayApplication;

import java.util.ArrayList;
import java.util.List;

import bean.SwipeAnimBean;

/**
 * The configured swipe animations and their download status, kept as a JSON list in the
 * "swipe_anim_config" preferences.
 */
public final class AnimConfigManager {
    private static final String PREFS = "swipe_anim_config";
    private static final String KEY_LIST = "anim_list";
    private static final AnimConfigManager INSTANCE = new AnimConfigManager();
    private final Gson gson = new Gson();

    private AnimConfigManager() {
    }

    public static AnimConfigManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return VivoNfcPayApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The configured animations (empty when none). */
    public synchronized List<SwipeAnimBean> getAnimBeanList() {
        // A missing key reads as "[]", giving an empty list; the null check covers a stored value
        // that Gson parses to null.
        List<SwipeAnimBean> list = gson.fromJson(prefs().getString(KEY_LIST, "[]"),
                new TypeToken<List<SwipeAnimBean>>() { }.getType());
        return list == null ? new ArrayList<SwipeAnimBean>() : list;
    }

    /** Sets the status of the animation called name. */
    public synchronized void updateAnimStatus(int status, String name) {
        List<SwipeAnimBean> list = getAnimBeanList();
        for (SwipeAnimBean bean : list) {
            // A null name matches nothing, and every bean with that name gets the status, not just
            // the first.
            if (bean != null && name != null && name.equals(bean.name)) {
                bean.status = status;
            }
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // read already sees the change.
        prefs().edit().putString(KEY_LIST, gson.toJson(list)).apply();
    }
}
