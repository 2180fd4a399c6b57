package tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * A task of the play-services Tasks library, as the copies use it. A task made from a
 * TaskCompletionSource can be completed through complete().
 */
public class ViewerBinding {
    public final Task real;
    private final TaskCompletionSource source;

    public ViewerBinding(Task real) {
        this.real = real;
        this.source = null;
    }

    public ViewerBinding(TaskCompletionSource source) {
        this.real = source.getTask();
        this.source = source;
    }

    public boolean isSuccessful() {
        return real.isSuccessful();
    }

    public Object getResult() {
        return real.getResult();
    }

    public Exception getException() {
        return real.getException();
    }

    /** A task completed as the task that callback returns, once this task is complete. */
    public ViewerBinding continueWithTask(Executor executor, TaskCallback callback) {
        return new ViewerBinding(real.continueWithTask(executor, task -> ((ViewerBinding) callback.then(new ViewerBinding(task))).real));
    }

    /** Completes a task made from a source with result, unless it is complete already. */
    public void complete(Object result) {
        source.trySetResult(result);
    }
}
