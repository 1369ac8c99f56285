package reminder;

import android.text.TextUtils;

import com.vivo.pay.base.cardbag.http.entities.CommonCardBannerList;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import java.util.List;

/**
 * The banner list last loaded for the door-card list, kept in memory so the list can show it at
 * once when it is rebuilt; and whether two card lists are the same cards in the same order.
 */
public final class BannerCacheUtils {
    private static CommonCardBannerList cache;

    private BannerCacheUtils() {
    }

    public static synchronized CommonCardBannerList getCache() {
        return cache;
    }

    public static synchronized void setCache(CommonCardBannerList banners) {
        cache = banners;
    }

    public static boolean isSameList(List<MifareCardInfo> a, List<MifareCardInfo> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            MifareCardInfo x = a.get(i);
            MifareCardInfo y = b.get(i);
            if (x == null || y == null) {
                if (x != y) {
                    return false;
                }
            } else if (!TextUtils.equals(x.aid, y.aid) || !TextUtils.equals(x.cardStatus, y.cardStatus)) {
                return false;
            }
        }
        return true;
    }
}
