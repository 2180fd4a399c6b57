/*
 * Runs a move, a copy or an archive extraction on a background thread and posts the result back to
 * the UI thread through anchorView. Move and copy both go through FileUtils.copyTree, differing
 * only in whether the sources are removed afterwards. Any other mode extracts with ZipHelper under
 * a wake lock. For compressed tarballs the source is then listed with a 7zz command, and its first
 * listed item, found under the target folder, is extracted as a second archive into the same
 * folder.
 */
package app.archive;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.archiver.ui.CommandResultRunnable;

import com.google.android.gms.internal.measurement.PathStrings;
import com.gallavik.archiver.archive.IFDCallback;
import com.gallavik.archiver.archive.IUICallback;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;

public final class FileTransferThread extends Thread
{
    /**
     * Value 0 selects the move branch, where copyTree deletes the sources once copying is done.
     */
    public static final int MODE_NONE = 0;
    public final int mode;
    public final View anchorView;
    public final View dialogView;
    public final AlertDialog progressDialog;
    public final String sourcePath;
    public final String destPath;
    public final OperationListener resultListener;

    public FileTransferThread(View anchorView, String sourcePath, String destPath, View dialogView, AlertDialog progressDialog, OperationListener resultListener, int mode)
    {
        this.mode = mode;
        this.anchorView = anchorView;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        this.dialogView = dialogView;
        this.progressDialog = progressDialog;
        this.resultListener = resultListener;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
        case MODE_NONE:
        {
            final View view = anchorView;
            final View progressView = dialogView;
            final ProgressPoster progressPoster = new ProgressPoster(view, progressView, 0);
            final String target = destPath;
            // true makes copyTree refuse a destination inside the source and remove the sources at
            // the end.
            boolean success = FileUtils.copyTree(view, sourcePath, target, true, progressPoster);
            final AlertDialog dialog = progressDialog;
            final OperationListener listener = resultListener;
            view.post(new ExtractDoneRunnable(dialog, listener, success, view, 0));
            return;
        }
        case 1:
        {
            final View view = this.anchorView;
            final View progressView = this.dialogView;
            final ProgressPoster progressPoster = new ProgressPoster(view, progressView, 1);
            final String target = this.destPath;
            // false: the sources are kept and no destination check is made.
            final boolean success = FileUtils.copyTree(view, this.sourcePath, target, false, progressPoster);
            final AlertDialog dialog = this.progressDialog;
            final OperationListener listener = this.resultListener;
            view.post(new ExtractDoneRunnable(dialog, listener, success, view, 1));
            return;
        }
        default:
        {
            final View view = this.anchorView;
            // Held for the whole extraction and handed to CommandResultRunnable along with the
            // result code.
            final PowerManager.WakeLock acquireWakeLock = WakeLockUtils.acquireWakeLock(view.getContext());
            final View progressView = this.dialogView;
            final IUICallback iuiCallback = new IUICallback(progressView);
            final String sourcePath = this.sourcePath;
            final String target = this.destPath;
            int ret = ZipHelper.extractArchive(sourcePath, target, iuiCallback);
            final String lowerCase = sourcePath.toLowerCase();
            // Only after a first extraction that returned 0. The match is case-insensitive through
            // the lowercase copy, e.g. "Photos.TAR.GZ" matches ".tar.gz", while a plain ".gz" or
            // ".tar" does not.
            if (ret == 0 && (lowerCase.endsWith(".tar.gz") || lowerCase.endsWith(".tar.bz2") || lowerCase.endsWith(".tar.xz") || lowerCase.endsWith(".tgz") || lowerCase.endsWith(".tbz") || lowerCase.endsWith(".tbz2")))
            {
                // Compressed tarball: list its content and extract the inner archive as well
                final String quotedPath = PathStrings.quote(sourcePath);
                final StringBuilder sb = new StringBuilder();
                sb.append("7zz l -bb0 ");
                sb.append(quotedPath);
                // The same command text is rebuilt below to free the listing's resources, so the
                // two strings must stay identical.
                final String command = sb.toString();
                final IUICallback commandCallback = new IUICallback(view);
                commandCallback.setCommand(command);
                final Context context = view.getContext();
                ret = ZipHelper.executeCommand(command, commandCallback, new IFDCallback(context));
                // A password prompt seen during listing turns a failed listing into code 101,
                // which replaces the tool's own code in the result.
                if (commandCallback.hasAskPasswd && (ret != 0))
                {
                    ret = 101;
                }
                if (ret == 0)
                {
                    // Relies on the listing having at least one item; items[0] is taken as the
                    // inner archive, e.g. target "/sdcard/out" and inner path "backup.tar" give
                    // "/sdcard/out/backup.tar". The items are freed right after the path is built.
                    final ArcItem[] items = (ArcItem[])ZipHelper.getCmdArcItems(quotedPath);
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append(target);
                    sb2.append(File.separator);
                    sb2.append(items[0].getInnerPath());
                    final String innerArchive = sb2.toString();
                    ZipHelper.freeArcItems(items);
                    final int extractArchive = ZipHelper.extractArchive(innerArchive, target, new IUICallback(progressView));
                    // The inner archive is deleted whatever the second extraction returns. Its
                    // code then replaces ret.
                    // A file the user chose to keep in the first pass stays.
                    if (!iuiCallback.hasSkipped)
                    FileUtils.deleteFile(new File(innerArchive));
                    ret = extractArchive;
                }
                final StringBuilder sb3 = new StringBuilder();
                sb3.append("7zz l -bb0 ");
                sb3.append(quotedPath);
                // Called whether or not the listing succeeded, with the same command text as the
                // listing.
                ZipHelper.freeCmdResource(sb3.toString());
            }
            final AlertDialog dialog = this.progressDialog;
            final OperationListener listener = this.resultListener;
            // Posted on the UI thread whatever ret ended as; the wake lock goes along with it.
            this.anchorView.post(new CommandResultRunnable(this.anchorView, acquireWakeLock, dialog, listener, ret));
            return;
        }
        }
    }
}
