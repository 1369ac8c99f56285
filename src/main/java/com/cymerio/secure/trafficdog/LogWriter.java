/*
 * Drains a queue of LogEntry objects on a daemon thread and appends each one to the file at path
 * as a timestamped UTF-8 line. Each written entry then goes back to the pool. A producer ends the
 * recording by queuing an entry with last set; that entry is neither written nor recycled. An
 * error opening or writing the file is logged and ends the thread.
 */
package com.cymerio.secure.trafficdog;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;

/**
 * Writes queued log entries to the recording file, one line each
 * ("yyyy-MM-dd HH:mm:ss.SSS module/tag: message"), until the "last" entry arrives.
 */
public class LogWriter extends Thread {
    private final String path;
    private final BlockingQueue<LogEntry> queue;
    private final LogEntryPool pool;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogWriter(String path, BlockingQueue<LogEntry> queue, LogEntryPool pool) {
        super("traffic-dog-writer");
        this.path = path;
        this.queue = queue;
        this.pool = pool;
        setDaemon(true);
    }

    @Override
    public void run() {
        // Opens the file in append mode, so a new recording adds to the existing file.
        // Try-with-resources flushes and closes the writer on every exit.
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(path, true), StandardCharsets.UTF_8))) {
            while (true) {
                LogEntry entry = queue.take();
                if (entry.isLast()) {
                    break;
                }
                out.write(format.format(new Date(entry.getTimeMillis())) + " " + entry.getModule() + "/"
                        + entry.getTag() + ": " + entry.getMessage());
                out.newLine();
                pool.recycle(entry);
                // Flushing only when the queue is empty writes a burst of lines in one go, yet
                // still gets a lone line to disk promptly.
                if (queue.isEmpty()) {
                    out.flush();
                }
            }
        } catch (IOException e) {
            LogUtils.error("LogWriter", "write failed: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
