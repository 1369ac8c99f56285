/*
 * Holds the fields of one calendar event, filled through setters and read back through getters. No
 * method checks values or ties them together, so nothing stops dtEnd from being set earlier than
 * dtStart. toString prints only the id, title, start, end and syncData1, and leaves the
 * description, app package, app URI and reminder out of log lines.
 */
package com.vivo.wallet.resources.bean;

/** One event of the system calendar as the wallet writes it. */
public class SystemCalendarInfo {
    /**
     * Primitive long, so an event that was never given an id reads as 0.
     */
    private long id;
    private String title;
    private String description;
    private long dtStart;
    private long dtEnd;
    private String customAppPackage;
    private String customAppUri;
    /**
     * Primitive int, so it stays 0 until setRemindMinutes is called.
     */
    private int remindMinutes;
    private String syncData1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDtStart() {
        return dtStart;
    }

    public void setDtStart(long dtStart) {
        this.dtStart = dtStart;
    }

    public long getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public String getCustomAppPackage() {
        return customAppPackage;
    }

    public void setCustomAppPackage(String customAppPackage) {
        this.customAppPackage = customAppPackage;
    }

    public String getCustomAppUri() {
        return customAppUri;
    }

    public void setCustomAppUri(String customAppUri) {
        this.customAppUri = customAppUri;
    }

    public int getRemindMinutes() {
        return remindMinutes;
    }

    public void setRemindMinutes(int remindMinutes) {
        this.remindMinutes = remindMinutes;
    }

    public String getSyncData1() {
        return syncData1;
    }

    public void setSyncData1(String syncData1) {
        this.syncData1 = syncData1;
    }

    @Override
    public String toString() {
        // Built by concatenation, so a null title or syncData1 prints as the text "null" and does
        // not throw.
        return "SystemCalendarInfo{id=" + id + ", title=" + title + ", dtStart=" + dtStart + ", dtEnd=" + dtEnd
                + ", syncData1=" + syncData1 + "}";
    }
}
