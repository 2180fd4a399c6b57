package app.callback;

import app.archive.OperationListener;
import app.archiver.ui.SortItemsThread;
import app.archiver.ui.UiUpdateTask;

import java.io.File;

/**
 * The archive viewer's result callbacks; kind picks the job and what arg holds. Kind 17: arg is the
 * SortItemsThread that loads the archive; the load's message and code go to UiUpdateTask 0 on the
 * UI thread. Kind 18: arg is the empty cache folder that was added to the archive as a new folder;
 * it is deleted once the add is over. Any other kind does nothing.
 */
public final class ResultCallback implements OperationListener {
    public final int kind;
    public final Object arg;

    public ResultCallback(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onResult(String message, int code) {
        switch (this.kind) {
            case 17: {
                SortItemsThread thread = (SortItemsThread) this.arg;
                thread.activity.runOnUiThread(new UiUpdateTask(thread, message, code, 0));
                return;
            }
            case 18:
                ((File) this.arg).delete();
                return;
            default:
                return;
        }
    }
}
