// Stand-in for the HMS task library (com.huawei.hmf.tasks), which no registry serves: running and awaiting tasks.
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class TaskUtils {
    private TaskUtils() {
    }

    /** Runs the callable on a background thread; its value or exception completes the task. */
    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        TaskExecutors.getExecutor().execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    /** Blocks until the task completes; a failed task throws its exception as the cause. */
    public static <TResult> TResult waitForTask(Task<TResult> task) throws ExecutionException, InterruptedException {
        task.await();
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
