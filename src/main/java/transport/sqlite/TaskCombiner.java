package transport.sqlite;

import concurrent.DirectExecutor;

import tasks.TaskSource;
import tasks.ViewerBinding;

import util.Wrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskCombiner {

    public static final DirectExecutor directExecutor = new DirectExecutor();

    /**
     * The returned task completes with the first success or exception from either input. If both
     * end with neither, it is cancelled once the second has finished.
     */
    public static ViewerBinding raceTasks(ViewerBinding task1, ViewerBinding task2) {
        Wrapper deferred = new Wrapper(25);
        TaskSource composite = new TaskSource((Wrapper) deferred.value);
        AtomicBoolean completingOne = new AtomicBoolean(false);
        SqliteEventStoreCallback completionListener = new SqliteEventStoreCallback(composite, completingOne, deferred, 0);
        task1.continueWithTask(directExecutor, completionListener);
        task2.continueWithTask(directExecutor, completionListener);
        return composite.task;
    }
}
