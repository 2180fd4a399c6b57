package continuations;

import java.util.concurrent.Callable;

import factory.TaskFactory;
import tasks.TaskCallback;
import tasks.ViewerBinding;

/**
 * One step chained after the previous task, whatever its outcome: kind 5 runs a Runnable and gives
 * a task done with null, kind 4 calls a Callable and gives the task it returns.
 */
public final class ChainedStep implements TaskCallback {
    public final int kind;
    public final Object step;

    public ChainedStep(int kind, Object step) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    public Object then(ViewerBinding previous) throws Exception {
        if (kind == 5) {
            ((Runnable) step).run();
            return TaskFactory.completed(null);
        }
        return ((Callable) step).call();
    }
}
