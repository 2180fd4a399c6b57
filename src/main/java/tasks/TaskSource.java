package tasks;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.TaskCompletionSource;

import util.Wrapper;

/**
 * Completes its task by hand. The task is cancelled when the given token is.
 */
public final class TaskSource {
    public final TaskCompletionSource real;
    public final ViewerBinding task;

    public TaskSource(Wrapper token) {
        this.real = new TaskCompletionSource((CancellationToken) token.token);
        this.task = new ViewerBinding(real);
    }

    public boolean trySetResult(Object result) {
        return real.trySetResult(result);
    }

    public boolean trySetException(Exception exception) {
        return real.trySetException(exception);
    }
}
