/*
 * Runs submitted work in a chain. submit and submitTask each link a new ChainedStep onto lastTask
 * through continueWithTask on the delegate, store the result as the new lastTask, and return it,
 * so each submission is linked after the one before it. execute skips the chain and hands the
 * runnable straight to the delegate.
 */
package transport.sqlite;

import continuations.ChainedStep;

import factory.TaskFactory;

import jobs.SerialCall;

import tasks.ViewerBinding;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {

    public final Object lock = new Object();
    public final ExecutorService delegate;
    /**
     * Starts as TaskFactory.completed(null), so the first submission has a finished value to chain
     * onto.
     */
    public ViewerBinding lastTask = TaskFactory.completed(null);

    public SerialExecutor(ExecutorService delegate ) {
        this.delegate = delegate;
    }

    public final ViewerBinding submit(Runnable runnable) {
        // The lock makes reading and replacing lastTask one step, so two threads submitting at
        // once cannot both chain onto the same predecessor.
        synchronized (lock) {
            lastTask = lastTask.continueWithTask(delegate, new ChainedStep(5, runnable));
            return lastTask;
        }
    }

    public final ViewerBinding submitTask(SerialCall callable) {
        synchronized (lock) {
            lastTask = lastTask.continueWithTask(delegate, new ChainedStep(4, callable));
            return lastTask;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        this.delegate.execute(runnable);
    }
}
