package com.vivo.expose.model;

/** The exposure event items are reported under: an event id and a readable name. */
public class ReportType {
    private final String eventId;
    private final String name;

    public ReportType(String eventId, String name) {
        this.eventId = eventId;
        this.name = name;
    }

    public ReportType(String eventId) {
        this(eventId, eventId);
    }

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return eventId + "(" + name + ")";
    }
}
