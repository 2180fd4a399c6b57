package E;

import com.gallavik.archiver.FileManagerActivity;

/**
 * Posted (kind 2) after a created file or folder entered the file manager's listing at position:
 * scrolls the list until that row shows.
 */
public final class ScrollToRowRunnable implements Runnable {
    public final int position;
    public final int kind;
    public final FileManagerActivity activity;

    public ScrollToRowRunnable(int position, int kind, FileManagerActivity activity) {
        this.position = position;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.binding.recyclerView.smoothScrollToPosition(this.position);
    }
}
