package executor;

/** Runs a task in the background (on the shared {@link TaskExecutor} pool). */
public final class AsyncRunner {
    private AsyncRunner() {
    }

    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }
}
