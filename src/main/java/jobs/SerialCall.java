package jobs;

import java.util.concurrent.Callable;

import tasks.ViewerBinding;

/**
 * A job that starts a task and returns it.
 */
public interface SerialCall extends Callable<ViewerBinding> {
}
