/*
 * Keeps idle LogEntry objects for reuse. obtain returns the most recently stored idle entry, or a
 * new one when none is idle. recycle clears an entry and stores it.
 */
package com.cymerio.secure.trafficdog;

import java.util.ArrayDeque;

/** Reuses log entries: at most {@code maxCount} idle entries are kept. */
public class LogEntryPool {
    private final int maxCount;
    private final ArrayDeque<LogEntry> idle = new ArrayDeque<>();

    public LogEntryPool(int maxCount) {
        this.maxCount = maxCount;
    }

    public synchronized LogEntry obtain() {
        LogEntry e = idle.poll();
        return e != null ? e : new LogEntry();
    }

    public synchronized void recycle(LogEntry entry) {
        // A null entry, or one arriving while maxCount entries are already idle, is dropped for
        // garbage collection. With maxCount zero or below, no entry is kept.
        if (entry != null && idle.size() < maxCount) {
            entry.clear();
            idle.push(entry);
        }
    }
}
