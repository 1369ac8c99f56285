package iconutil;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import swipeicon.SwipeIcon;

/**
 * The shortcut icons of the swipe window per card type, from the stored icon configuration
 * (swipe prefs "swipe_icon_config": a JSON object of card type to icon list).
 */
public final class SwipeIconUtils {
    public static final String KEY_ICON_CONFIG = "swipe_icon_config";

    private SwipeIconUtils() {
    }

    /** One (possibly empty) list per asked type. */
    public static Map<Integer, List<SwipeIcon>> getSwipeIconListByType(List<Integer> cardTypes) {
        Map<Integer, List<SwipeIcon>> stored = null;
        Context context = VivoNfcPayApplication.getInstance();
        String json = context == null ? "" : SpUtils.getInstance(context).getString(KEY_ICON_CONFIG, "");
        if (json != null && !json.isEmpty()) {
            try {
                stored = new Gson().fromJson(json, new TypeToken<Map<Integer, List<SwipeIcon>>>() {
                }.getType());
            } catch (RuntimeException e) {
                stored = null;
            }
        }
        Map<Integer, List<SwipeIcon>> result = new HashMap<>();
        if (cardTypes == null) {
            return result;
        }
        for (Integer type : cardTypes) {
            List<SwipeIcon> list = stored == null ? null : stored.get(type);
            result.put(type, list == null ? new ArrayList<SwipeIcon>() : new ArrayList<>(list));
        }
        return result;
    }
}
