/*
 * Performs one file operation on a background thread and hands the outcome back to the UI thread.
 * A delete removes the whole tree under sourceFile while progress goes to a ProgressPoster built
 * on the dialog's view. A rename moves sourceFile to dir plus separator plus name. Either way the
 * result travels in an ExtractDoneRunnable posted on anchorView, so the listener runs on the UI
 * thread even when the operation failed.
 */
package app.archive;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

/**
 * Runs a delete (mode 0) or a rename (mode 1) off the UI thread. dirOrView and nameOrDialog hold a
 * View and an AlertDialog for delete, or a directory String and a name String for rename. The casts in
 * run rely on the mode set by the matching constructor.
 */
public final class FileOpThread extends Thread
{
    public final int mode;
    public final File sourceFile;
    public final View anchorView;
    public final OperationListener resultListener;
    public final Object dirOrView;
    public final Object nameOrDialog;

    /**
     * Delete form: dialogView goes to the ProgressPoster and progressDialog to the completion
     * runnable.
     */
    public FileOpThread(File sourceFile, View anchorView, View dialogView, AlertDialog progressDialog, OperationListener resultListener)
    {
        this.mode = 0;
        this.sourceFile = sourceFile;
        this.anchorView = anchorView;
        this.dirOrView = dialogView;
        this.nameOrDialog = progressDialog;
        this.resultListener = resultListener;
    }

    public FileOpThread(String dirOrView, String nameOrDialog, File sourceFile, View anchorView, OperationListener resultListener)
    {
        this.mode = 1;
        this.dirOrView = dirOrView;
        this.nameOrDialog = nameOrDialog;
        this.sourceFile = sourceFile;
        this.anchorView = anchorView;
        this.resultListener = resultListener;
    }

    @Override
    public final void run()
    {
        // Stays false when the operation throws, since both catch blocks leave it untouched; the
        // listener is still called.
        boolean success = false;
        switch (mode)
        {
        case 0:
        {
            final View view = anchorView;
            try
            {
                final File deletingFile = sourceFile;
                final View progressView = (View)dirOrView;
                // The 2 given to ProgressPoster matches the 2 given to ExtractDoneRunnable below.
                success = FileUtils.deleteWithProgress(deletingFile, new ProgressPoster(view, progressView, 2));
            }
            catch (Exception ex)
            {
            }
            final AlertDialog dialog = (AlertDialog)nameOrDialog;
            final OperationListener listener = resultListener;
            view.post(new ExtractDoneRunnable(dialog, listener, success, view, 2));
            return;
        }
        default:
        {
            // Example: dir "/sdcard/Docs" and name "b.txt" give "/sdcard/Docs/b.txt" on Android,
            // where File.separator is "/".
            final String dir = (String)dirOrView;
            final String name = (String)nameOrDialog;
            final StringBuilder sb = new StringBuilder();
            sb.append(dir);
            sb.append(File.separator);
            sb.append(name);
            final String destPath = sb.toString();
            final File destFile = new File(destPath);
            try
            {
                // renameTo signals failure by returning false; the catch covers exceptions such as
                // SecurityException.
                success = sourceFile.renameTo(destFile);
            }
            catch (Exception ex2)
            {}
            final OperationListener listener = resultListener;
            final View view = anchorView;
            view.post(new ExtractDoneRunnable(listener, success, destFile, view));
        }
        }
    }
}
