package com.vivo.expose.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The exposure events of one page: page name, and its events by name. */
public class ExposeModel {
    private final String pageName;
    private final Map<String, ReportType> events = new LinkedHashMap<>();

    public ExposeModel(String pageName) {
        this.pageName = pageName;
    }

    /** Adds an event (id, name) of the page. */
    public ExposeModel addEvent(String eventId, String name) {
        events.put(name, new ReportType(eventId, name));
        return this;
    }

    public ReportType getReportType(String name) {
        return events.get(name);
    }

    public String getPageName() {
        return pageName;
    }

    public Map<String, ReportType> getEvents() {
        return events;
    }
}
