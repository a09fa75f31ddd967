// Stand-in for the HMS task library (com.huawei.hmf.tasks), which no registry serves: its executors.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "task-background");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutors() {
    }

    /** Runs each command on the main looper. */
    public static Executor uiThread() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }

    /** Runs each command on a background thread, never on the caller's. */
    public static Executor getExecutor() {
        return BACKGROUND;
    }
}
