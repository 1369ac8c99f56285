/*
 * Keeps a singleton, insertion-ordered set of read feed article ids. The constructor loads it once
 * from preferences as a comma-joined string, and each markRead moves the id to the end, evicts the
 * oldest past 200 and rewrites the whole string. The reportClick overloads copy an item's
 * analytics, add one field and send a click event. markRead is synchronized; the click reports
 * share no state.
 */
package com.vivo.wallet.helper;

import android.text.TextUtils;

import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.bean.ProductDtoItem;
import com.vivo.wallet.bean.information.HomeInfoItemBean;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Remembers which feed articles were read (last 200) and reports feed and product clicks. */
public class InformationReadManager {
    /**
     * Preference key of the comma-joined id list.
     */
    private static final String KEY_READ = "home_information_read_ids";
    /**
     * Cap on stored ids; the 201st distinct id pushes out the oldest.
     */
    private static final int MAX_READ = 200;
    private static final InformationReadManager INSTANCE = new InformationReadManager();
    /**
     * LinkedHashSet keeps marking order, so its iterator's first element is always the oldest id.
     */
    private final Set<String> readIds = new LinkedHashSet<>();

    private InformationReadManager() {
        String stored = SpUtils.getString(KEY_READ, "", false);
        if (!TextUtils.isEmpty(stored)) {
            // Empty segments are skipped, e.g. "a,,b" loads a and b.
            for (String id : stored.split(",")) {
                if (!id.isEmpty()) {
                    readIds.add(id);
                }
            }
        }
    }

    public static InformationReadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void markRead(HomeInfoItemBean item) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return;
        }
        // Removing first moves an id that is already stored to the end, so rereading refreshes its
        // age; add alone would keep its old place.
        readIds.remove(item.getId());
        readIds.add(item.getId());
        // Trims from the front, e.g. 200 stored plus a new id gives 201 and drops the first.
        while (readIds.size() > MAX_READ) {
            readIds.remove(readIds.iterator().next());
        }
        // The full list is rewritten on every call.
        SpUtils.putString(KEY_READ, TextUtils.join(",", readIds), false);
    }

    /** Same as {@link #markRead}. */
    public void markAsRead(HomeInfoItemBean item) {
        markRead(item);
    }

    /** A tap on a feed entry; {@code original} when the original article was opened. */
    public void reportClick(HomeInfoItemBean item, boolean original) {
        if (item == null) {
            return;
        }
        // Copied, so the put calls below leave the item's own analytics map unchanged.
        Map<String, String> params = new HashMap<>(item.getExposeAppData().getAnalytics());
        // "1" when the original article was opened, otherwise "0".
        params.put("original", original ? "1" : "0");
        DataReporter.report("00012|001", params, DataReporter.TYPE_CLICK);
    }

    /** A tap on a recommended product at its 1-based position on the page type. */
    public void reportClick(ProductDtoItem item, int position, String pageType) {
        if (item == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(item.getExposeAppData().getAnalytics());
        params.put("pos", String.valueOf(position));
        // A null pageType is sent as the text "null", since String.valueOf(Object) renders null
        // that way.
        params.put("page_type", String.valueOf(pageType));
        DataReporter.report("00015|001", params, DataReporter.TYPE_CLICK);
    }
}
