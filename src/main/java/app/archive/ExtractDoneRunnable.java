/*
 * Reports the end of a move, copy, delete or rename and chooses the message by mode. Modes 0 to 2
 * dismiss the progress dialog held in payload, pass an empty path to the callback and show the
 * move, copy or delete Snackbar. The File constructor sets mode 3, which passes the file's
 * absolute path and shows the rename message. The callback receives 0 for success and 100 for
 * failure.
 */
package app.archive;

import android.view.View;

import java.io.File;

import androidx.appcompat.app.AlertDialog;

import com.gallavik.archiver.R;
import com.google.android.material.snackbar.Snackbar;

public final class ExtractDoneRunnable implements Runnable {
    public final int mode;
    /**
     * AlertDialog in modes 0 to 2, File in mode 3.
     */
    public final Object payload;
    public final OperationListener callback;
    public final boolean success;
    public final View anchor;

    public ExtractDoneRunnable(AlertDialog dialog, OperationListener callback, boolean success, View anchorView, int mode) {
        this.mode = mode;
        this.payload = dialog;
        this.callback = callback;
        this.success = success;
        this.anchor = anchorView;
    }

    /**
     * This constructor always produces mode 3, the rename result.
     */
    public ExtractDoneRunnable(OperationListener callback, boolean success, File archivePath, View anchorView) {
        this.mode = 3;
        this.callback = callback;
        this.success = success;
        this.payload = archivePath;
        this.anchor = anchorView;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ((AlertDialog) this.payload).dismiss();
                // Modes 0 and 1 allow a null callback, while modes 2 and 3 call it without a check
                // and need one.
                if (this.callback != null) {
                    // A failed move, for example, calls onResult("", 100).
                    this.callback.onResult("", this.success ? 0 : 100);
                }
                if (!this.success) {
                    // Duration 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(this.anchor, R.string.move_failed, 0).show();
                } else {
                    Snackbar.make(this.anchor, R.string.move_success, 0).show();
                }
                break;

            case 1:
                ((AlertDialog) this.payload).dismiss();
                if (this.callback != null) {
                    this.callback.onResult("", this.success ? 0 : 100);
                }
                if (!this.success) {
                    Snackbar.make(this.anchor, R.string.copy_failed, 0).show();
                } else {
                    Snackbar.make(this.anchor, R.string.copy_success, 0).show();
                }
                break;

            case 2:
                ((AlertDialog) this.payload).dismiss();
                int progressValue = this.success ? 0 : 100;
                this.callback.onResult("", progressValue);
                if (!this.success) {
                    Snackbar.make(this.anchor, R.string.delete_failed, 0).show();
                } else {
                    Snackbar.make(this.anchor, R.string.delete_success, 0).show();
                }
                break;

            default:
                // Result for a file, reported with its path
                int progressValue7z = this.success ? 0 : 100;
                File archiveFile = (File) this.payload;
                String absolutePath = archiveFile.getAbsolutePath();
                // There is no dialog to dismiss here, and the callback gets the file's absolute
                // path instead of an empty string.
                this.callback.onResult(absolutePath, progressValue7z);
                if (!this.success) {
                    Snackbar.make(this.anchor, R.string.rename_failed, 0).show();
                } else {
                    Snackbar.make(this.anchor, R.string.rename_success, 0).show();
                }
                break;
        }
    }
}
