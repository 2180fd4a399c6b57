package app.actions;

import app.work.TaskHost;

/**
 * A task queued by DispatchRunnable: kind 15 runs the work of its TaskHost; other kinds do nothing.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 15) {
            ((TaskHost) target).work.run();
        }
    }
}
