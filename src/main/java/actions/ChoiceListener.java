package actions;

import android.content.DialogInterface;

import app.archive.ProgressPoster;

/**
 * Cancel button of the copy/move conflict dialog: answers 5 (abort the whole copy) to the worker
 * waiting on lock.
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final int[] result;
    public final int mode;
    public final ProgressPoster lock;

    public ChoiceListener(int[] result, int mode, ProgressPoster lock) {
        this.result = result;
        this.mode = mode;
        this.lock = lock;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result[0] = 5;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
