package com.vivo.wallet.base.report;

import com.vivo.wallet.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The wallet's event reporting: click (type 2) and exposure (type 1) events with their parameters,
 * and the "spm" code of the page an H5 visit came from. Events are logged and kept in a bounded
 * list, newest last; the other report/track names of the app delegate here.
 */
public class DataReporter {
    public static final int TYPE_EXPOSURE = 1;
    public static final int TYPE_CLICK = 2;
    private static final int MAX_EVENTS = 200;
    private static final LinkedList<Event> EVENTS = new LinkedList<>();
    private static volatile String sSpmCode = "";

    public static final class Event {
        public final String eventId;
        public final Map<String, String> params;
        public final int type;
        public final long time;

        Event(String eventId, Map<String, String> params, int type) {
            this.eventId = eventId;
            this.params = params == null ? Collections.<String, String>emptyMap() : new HashMap<>(params);
            this.type = type;
            this.time = System.currentTimeMillis();
        }
    }

    public static void report(String eventId, Map<String, String> params, int type) {
        Event event = new Event(eventId, params, type);
        synchronized (EVENTS) {
            EVENTS.add(event);
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.removeFirst();
            }
        }
        LogUtils.d("DataReporter", "event " + eventId + " type=" + type + " params=" + event.params);
    }

    public static void report(String eventId, int type) {
        report(eventId, null, type);
    }

    /** Records the spm code of the current visit and reports it as an event. */
    public static void reportEvent(String spm) {
        if (spm == null || spm.isEmpty()) {
            return;
        }
        sSpmCode = spm;
        Map<String, String> params = new HashMap<>();
        params.put("spm", spm);
        report("spm", params, TYPE_CLICK);
    }

    public static String getSpmCode() {
        return sSpmCode;
    }

    public static List<Event> getRecentEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
