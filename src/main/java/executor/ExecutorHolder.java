package executor;

import java.util.concurrent.Executor;

/** Shared executors: {@link #ioExecutor} for file and network work (the {@link TaskExecutor} pool). */
public final class ExecutorHolder {
    public static final Executor ioExecutor = TaskExecutor.getInstance();

    private ExecutorHolder() {
    }
}
