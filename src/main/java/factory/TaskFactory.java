package factory;

import com.google.android.gms.tasks.Tasks;

import tasks.ViewerBinding;

/**
 * Tasks made complete from the start.
 */
public final class TaskFactory {

    private TaskFactory() {
    }

    public static ViewerBinding completed(Object result) {
        return new ViewerBinding(Tasks.forResult(result));
    }
}
