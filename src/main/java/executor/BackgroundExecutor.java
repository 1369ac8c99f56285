package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for small disk jobs (saving lists to the database). */
public final class BackgroundExecutor {
    public static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "background-io");
        thread.setDaemon(true);
        return thread;
    });
    public static final Executor EXECUTOR = EXECUTOR_SERVICE;

    private BackgroundExecutor() {
    }
}
