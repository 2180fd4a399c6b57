/*
 * Runs file-system and extraction work off the UI thread and hands the outcome back to it. Modes 0
 * and 1 create an empty file or a folder inside the directory held in payload and post a
 * ResultToastRunnable to the view. The activity constructor sets mode 2, which builds a 7zz
 * extract command for the archive open in ArchiveViewerActivity, runs it under a wake lock and
 * sends a result notification. It then schedules UiUpdateTask on the activity's UI thread with the
 * progress dialog. The untyped target and payload fields change meaning with the mode, so each
 * case casts them to what its constructor stored.
 */
package app.archive;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.google.android.gms.internal.measurement.PathStrings;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;

import app.notify.ArchiveResultNotifier;
import app.reader.ArchiveReader;
import app.archiver.ui.UiUpdateTask;

public final class ArchiveCommandThread extends Thread {
    /**
     * Mode value for creating a file; ResultToastRunnable also treats 0 as file creation.
     */
    public static final int DEFAULT_MODE = 0;
    public final int mode;
    public final View view;
    /**
     * OperationListener in modes 0 and 1, ArchiveViewerActivity in extraction mode.
     */
    public final Object target;
    /**
     * New item name in modes 0 and 1, output directory in extraction mode.
     */
    public final String name;
    /**
     * Parent directory File in modes 0 and 1, progress AlertDialog in extraction mode.
     */
    public final Object payload;

    // Constructor for creating a file (mode 0) or a folder (mode 1)
    public ArchiveCommandThread(File file, String newName, View targetView, OperationListener listener, int mode) {
        this.mode = mode;
        this.payload = file;
        this.name = newName;
        this.view = targetView;
        this.target = listener;
    }

    // Constructor for archive viewer extraction (default)
    public ArchiveCommandThread(ArchiveViewerActivity activity, View targetView, String outputPath, AlertDialog progressDialog) {
        this.mode = 2;
        this.target = activity;
        this.view = targetView;
        this.name = outputPath;
        this.payload = progressDialog;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case DEFAULT_MODE: {
                // Create new file
                File file = new File(((File) this.payload).getAbsolutePath(), this.name);

                boolean created;
                try {
                    // createNewFile returns false if the name already exists, and an IOException
                    // is turned into the same false. ResultToastRunnable later tells the two cases
                    // apart by checking whether the file exists.
                    created = file.createNewFile();
                } catch (IOException e) {
                    created = false;
                }

                ResultToastRunnable runnable = new ResultToastRunnable(
                    (OperationListener) this.target,
                    created,
                    file,
                    this.view,
                    this.name,
                    DEFAULT_MODE
                );
                // run executes on this worker thread, so posting moves the listener call and the
                // Snackbar onto the view's UI thread.
                this.view.post(runnable);
                break;
            }

            case 1: {
                // Create new folder
                File file = new File(((File) this.payload).getAbsolutePath(), this.name);
                // mkdirs also creates missing parent folders and returns false if the folder
                // already exists.
                boolean created = file.mkdirs();

                ResultToastRunnable runnable = new ResultToastRunnable(
                    (OperationListener) this.target,
                    created,
                    file,
                    this.view,
                    this.name,
                    1
                );
                this.view.post(runnable);
                break;
            }

            // Reached for mode 2 and for any mode other than 0 and 1.
            default: {
                // Archive viewer extraction
                int exitCode;
                ArchiveViewerActivity activity = (ArchiveViewerActivity) this.target;

                // An empty selection map means the whole archive is extracted. Otherwise only the
                // inner paths of the selected entries are passed to the command.
                HashMap selectedItems = activity.selectedItems;
                boolean noneSelected = selectedItems.isEmpty();
                String extractPath = this.name;
                View extractView = this.view;

                if (noneSelected) {
                    // Extract all items
                    ArchiveReader archive = activity.archive;
                    // x extracts with full paths, -bb0 keeps output logging at its lowest level
                    // and -aoa overwrites existing files without asking.
                    StringBuilder cmdBuilder = new StringBuilder("7zz x -bb0 -aoa");

                    if (PathStrings.isNotEmpty("")) {
                        cmdBuilder.append(" -p");
                    }

                    // The archive path is appended through PathStrings.quote, and an empty path
                    // leaves the argument out.
                    if (PathStrings.isNotEmpty(archive.archivePath)) {
                        cmdBuilder.append(" ");
                        cmdBuilder.append(PathStrings.quote(archive.archivePath));
                    }

                    if (PathStrings.isNotEmpty(extractPath)) {
                        // -o is joined to the quoted output directory with no space between them.
                        cmdBuilder.append(" -o");
                        cmdBuilder.append(PathStrings.quote(extractPath));
                    }

                    // The wake lock covers only the external command and is released before the
                    // notification is sent.
                    PowerManager.WakeLock wakeLock = WakeLockUtils.acquireWakeLock(extractView.getContext());
                    String command = cmdBuilder.toString();

                    exitCode = ArchiveReader.runCommand(extractView, command);
                    ZipHelper.freeCmdResource(command);
                    extractView.getContext();
                    WakeLockUtils.releaseWakeLock(wakeLock);

                    Context context = extractView.getContext();
                    File archiveFile = new File(activity.archive.archivePath);
                    Boolean extractAll = Boolean.TRUE;
                    // TRUE tells the notifier this was a full-archive extraction; the
                    // selected-items branch passes FALSE.
                    ArchiveResultNotifier.notifyResult(context, exitCode, archiveFile, extractAll);

                } else {
                    // Extract selected items only
                    ArchiveReader archive = activity.archive;
                    Collection selectedValues = selectedItems.values();

                    // Unlike the full extraction, this command gets no -aoa switch.
                    StringBuilder cmdBuilder = new StringBuilder("7zz x -bb0");

                    if (PathStrings.isNotEmpty("")) {
                        cmdBuilder.append(" -p");
                    }

                    if (PathStrings.isNotEmpty(archive.archivePath)) {
                        cmdBuilder.append(" ");
                        cmdBuilder.append(PathStrings.quote(archive.archivePath));
                    }

                    if (PathStrings.isNotEmpty(extractPath)) {
                        cmdBuilder.append(" -o");
                        cmdBuilder.append(PathStrings.quote(extractPath));
                    }

                    // Each selected ArcItem adds its quoted inner path as a trailing argument.
                    // Only the map's values are read; its keys are not used.
                    for (Object obj : selectedValues) {
                        ArcItem item = (ArcItem) obj;
                        cmdBuilder.append(" ");
                        cmdBuilder.append(PathStrings.quote(item.getInnerPath()));
                    }

                    PowerManager.WakeLock wakeLock = WakeLockUtils.acquireWakeLock(extractView.getContext());
                    String command = cmdBuilder.toString();

                    exitCode = ArchiveReader.runCommand(extractView, command);
                    ZipHelper.freeCmdResource(command);
                    extractView.getContext();
                    WakeLockUtils.releaseWakeLock(wakeLock);

                    Context context = extractView.getContext();
                    File archiveFile = new File(activity.archive.archivePath);
                    Boolean partialExtract = Boolean.FALSE;
                    ArchiveResultNotifier.notifyResult(context, exitCode, archiveFile, partialExtract);
                }

                AlertDialog dialog = (AlertDialog) this.payload;
                // exitCode comes from whichever branch ran and goes to UiUpdateTask together with
                // the dialog stored in payload.
                activity.runOnUiThread(new UiUpdateTask(this, dialog, exitCode, 1));
                break;
            }
        }
    }
}
