/*
 * Holds one log line in mutable fields so the same object can go through LogEntryPool again and
 * again. A writer stops at an entry whose last flag is set and does not print it.
 */
package com.cymerio.secure.trafficdog;

/** One recorded log line; the "last" entry ends a recording. */
public class LogEntry {
    private long timeMillis;
    private String module;
    private String tag;
    private String message;
    private boolean last;

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Resets every field to its default so a reused entry carries nothing over from its previous
     * line. It is package-private and is called by the pool before the entry is stored.
     */
    void clear() {
        timeMillis = 0;
        module = null;
        tag = null;
        message = null;
        last = false;
    }
}
