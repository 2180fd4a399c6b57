/*
 * Reports the result of creating a file (mode 0) or a folder (any other mode).
 * ArchiveCommandThread posts it to a view so it runs on the UI thread. It passes the absolute path
 * to the callback with 0 for success or 100 for failure, then shows a Snackbar. A failure where
 * the target exists is reported as a name clash that quotes the entered name.
 */
package app.archive;

import android.content.res.Resources;
import android.view.View;

import java.io.File;

import com.gallavik.archiver.R;
import com.google.android.material.snackbar.Snackbar;

public final class ResultToastRunnable implements Runnable {
    public final int mode;
    public final OperationListener callback;
    public final boolean success;
    public final File file;
    public final View view;
    public final String name;

    public ResultToastRunnable(OperationListener callback, boolean success, File file, View view, String name, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.success = success;
        this.file = file;
        this.view = view;
        this.name = name;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // Create new file
                String filePath = this.file.getAbsolutePath();
                int fileProgress = this.success ? 0 : 100;
                // callback is called without a null check, so it must be set.
                this.callback.onResult(filePath, fileProgress);

                if (!this.success) {
                    // Failure together with an existing path means the name was taken: creating
                    // notes.txt a second time shows the file-exists text with notes.txt. A failure
                    // with nothing on disk gets the generic message.
                    if (this.file.exists()) {
                        Resources fileRes = this.view.getResources();
                        String fileExistsMsg = fileRes.getString(R.string.file_exists, this.name);
                        Snackbar.make(this.view, fileExistsMsg, 0).show();
                    } else {
                        Snackbar.make(this.view, R.string.new_file_failed, 0).show();
                    }
                } else {
                    Snackbar.make(this.view, R.string.new_file_success, 0).show();
                }
                break;

            default:
                // Create new folder
                String dirPath = this.file.getAbsolutePath();
                int dirProgress = this.success ? 0 : 100;
                // As in the file case, callback must not be null.
                this.callback.onResult(dirPath, dirProgress);

                if (!this.success) {
                    // An existing path after a failed mkdirs is reported as a folder clash,
                    // quoting the entered name.
                    if (this.file.exists()) {
                        Resources dirRes = this.view.getResources();
                        String dirExistsMsg = dirRes.getString(R.string.folder_exists, this.name);
                        Snackbar.make(this.view, dirExistsMsg, 0).show();
                    } else {
                        Snackbar.make(this.view, R.string.new_folder_failed, 0).show();
                    }
                } else {
                    Snackbar.make(this.view, R.string.new_folder_success, 0).show();
                }
                break;
        }
    }
}
