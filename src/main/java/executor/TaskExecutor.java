/*
 * Backs the app's shared executors with one fixed pool of four threads; tasks beyond four wait in
 * the pool's unbounded queue.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs short background tasks on a small shared thread pool. */
public final class TaskExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Threads are named with a running number from 1 and are daemons, so they do not keep
            // the process alive.
            Thread t = new Thread(r, "task-executor-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private TaskExecutor() {
    }

    /** The shared pool. */
    public static Executor getInstance() {
        return POOL;
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
