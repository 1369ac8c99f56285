package executor;

import java.util.concurrent.Executor;

/** Executors of the app: DISK_IO for database and file work (the one background thread). */
public final class AppExecutors {
    public static final Executor DISK_IO = BackgroundExecutor.EXECUTOR;

    private AppExecutors() {
    }
}
