package tasks;

/**
 * Runs when a task completes, with that task.
 */
public interface TaskCallback {
    Object then(ViewerBinding task) throws Exception;
}
