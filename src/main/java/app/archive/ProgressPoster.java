/*
 * Sends progress from a worker thread to the UI. Each call wraps the value in a
 * ProgressUpdateRunnable carrying this poster's mode and posts it to view, and that runnable
 * updates progressView. Instances also act as the monitor that ConfirmCheckListener notifies.
 */
package app.archive;

import android.view.View;

public final class ProgressPoster {
    public final int mode;
    public final View view;
    public final View progressView;

    public ProgressPoster(View view, View progressView, int mode) {
        this.mode = mode;
        this.view = view;
        this.progressView = progressView;
    }

    public final void postProgress(String message, int progress) {
        switch (this.mode) {
            case 0:
                // message is passed to the runnable, but ProgressUpdateRunnable does not store it.
                ProgressUpdateRunnable runnable0 = new ProgressUpdateRunnable(progress, this.progressView, message, 0);
                this.view.post(runnable0);
                break;
            case 1:
                ProgressUpdateRunnable runnable1 = new ProgressUpdateRunnable(progress, this.progressView, message, 1);
                this.view.post(runnable1);
                break;
            case 2:
            // Mode 2 and any unknown mode share this branch.
            default:
                ProgressUpdateRunnable runnable2 = new ProgressUpdateRunnable(progress, this.progressView, message, 2);
                this.view.post(runnable2);
                break;
        }
    }
}
