package app.work;

/**
 * Work that is not run where it is started but queued on its serial executor.
 */
public final class TaskHost {
    public final Object executor;
    public final Runnable work;

    public TaskHost(Object executor, Runnable work) {
        this.executor = executor;
        this.work = work;
    }
}
