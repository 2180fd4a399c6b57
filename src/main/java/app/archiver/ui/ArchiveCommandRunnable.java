/*
 * Runs a 7zz command against the open archive on a background thread, then posts the outcome to
 * the UI thread. The constructor used fixes the mode: the list constructor builds a delete of
 * every selected entry, the String constructor a rename of one entry to a new inner path. Each
 * branch assembles the command line in a StringBuilder, runs it with ArchiveReader.runCommand
 * using the progress view, calls ZipHelper.freeCmdResource with the same text, and then passes the
 * exit code and the dialog to a runnable executed through runOnUiThread.
 */
package app.archiver.ui;

import android.os.PowerManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.archive.WakeLockUtils;
import app.common.UiResultRunnable;
import app.reader.ArchiveReader;
import com.google.android.gms.internal.measurement.PathStrings;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.data.ArcItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class ArchiveCommandRunnable implements Runnable {
    public final View view;
    public final AlertDialog dialog;
    /**
     * An ArrayList of ArcItem for delete (mode 0) or the new inner path String for rename (mode
     * 1); run casts it by mode.
     */
    public final Serializable payload;
    public final int mode;
    /**
     * The entry to rename in mode 1; in mode 0 it is only passed on to UiResultRunnable.
     */
    public final ArcItem item;
    public final ArchiveViewerActivity activity;

    public ArchiveCommandRunnable(ArchiveViewerActivity activity, View view, ArcItem item, String payload, AlertDialog dialog) {
        super();
        this.mode = 1;
        this.activity = activity;
        this.view = view;
        this.item = item;
        this.payload = payload;
        this.dialog = dialog;
    }

    public ArchiveCommandRunnable(ArchiveViewerActivity activity, View view, ArrayList payload, AlertDialog dialog, ArcItem item) {
        super();
        this.mode = 0;
        this.activity = activity;
        this.view = view;
        this.payload = payload;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Delete the selected entries from the archive
                final ArchiveViewerActivity activity = this.activity;
                final ArchiveReader archive = activity.archive;
                final StringBuilder sb = new StringBuilder();
                // For one entry the delete line reads 7zz d -bb0, then the quoted archive path,
                // then the quoted entry path, each separated by one space.
                sb.append("7zz");
                sb.append(" d");
                sb.append(" -bb0");
                if (PathStrings.isNotEmpty("")) {
                    sb.append(" -p");
                }
                // The archive path and each entry path pass through PathStrings.quote before being joined with
                // single spaces.
                if (PathStrings.isNotEmpty(archive.archivePath)) {
                    sb.append(" ");
                    sb.append(PathStrings.quote(archive.archivePath));
                }
                // Entries are appended in list order; an empty list yields a delete command with
                // the archive argument alone.
                final Iterator<ArcItem> iterator = ((ArrayList)this.payload).iterator();
                while (iterator.hasNext()) {
                    sb.append(" ");
                    sb.append(PathStrings.quote(iterator.next().getInnerPath()));
                }
                final View commandView = this.view;
                // The wake lock is held only around the command run and released before the UI
                // callback is posted.
                final PowerManager.WakeLock wakeLock = WakeLockUtils.acquireWakeLock(commandView.getContext());
                final int exitCode = ArchiveReader.runCommand(commandView, sb.toString());
                ZipHelper.freeCmdResource(sb.toString());
                commandView.getContext();
                WakeLockUtils.releaseWakeLock(wakeLock);
                // The raw exit code is passed on unchanged with UiResultRunnable mode 1, together
                // with the dialog and the stored item.
                activity.runOnUiThread((Runnable)new UiResultRunnable(activity, this.dialog, exitCode, this.item, 1));
                break;
            }
            default: {
                // Rename an entry inside the archive
                final ArchiveViewerActivity activityA = this.activity;
                final ArchiveReader archive2 = activityA.archive;
                final ArcItem arcItem = this.item;
                final String innerPath = arcItem.getInnerPath();
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("7zz");
                sb2.append(" rn");
                sb2.append(" -bb0");
                if (PathStrings.isNotEmpty("")) {
                    sb2.append(" -p");
                }
                if (PathStrings.isNotEmpty(archive2.archivePath)) {
                    sb2.append(" ");
                    sb2.append(PathStrings.quote(archive2.archivePath));
                }
                // Unlike the archive path, both inner paths are always appended, old first and new
                // second, even when empty.
                sb2.append(" ");
                sb2.append(PathStrings.quote(innerPath));
                sb2.append(" ");
                final String s = (String) this.payload;
                sb2.append(PathStrings.quote(s));
                final String string = sb2.toString();
                final View view4 = this.view;
                // No wake lock is taken for rename, unlike the delete branch.
                final int renameExitCode = ArchiveReader.runCommand(view4, string);
                ZipHelper.freeCmdResource(sb2.toString());
                // The new path travels to CommandResultRunnable, which writes it into the ArcItem
                // only when the exit code is 0.
                activityA.runOnUiThread((Runnable)new CommandResultRunnable(activityA, this.dialog, renameExitCode, arcItem, s));
                break;
            }
        }
    }
}
