/*
 * Runs the confirm button of several archive dialogs, picking the action from a mode and three
 * Object fields whose real types depend on that mode. Mode 0 reads a name from the dialog view and
 * starts a CacheDirThread. Modes 1 and 2 show a non-cancelable progress dialog and hand a rename
 * or a delete of archive entries to ArchiveCommandRunnable on a new thread. Mode 3, set only by
 * the File constructor, shows the same kind of dialog and starts a FileOpThread. The casts in
 * onClick must match what the constructor stored, or a ClassCastException is thrown.
 */
package app.archiver.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import app.archive.FileOpThread;
import app.archive.OperationListener;
import com.gallavik.archiver.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;
import java.util.ArrayList;

public final class ArchiveActionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Holds a View in modes 0 and 3, the ArcItem being renamed in mode 1, and the list of selected
     * entries in mode 2.
     */
    public final Object view;
    /**
     * In mode 3 this holds the File handed to FileOpThread.
     */
    public final Object file;
    /**
     * A Context in mode 0, the EditText with the new name in mode 1, an ArcItem in mode 2 and the
     * OperationListener in mode 3.
     */
    public final Object value;
    public final int mode;

    /**
     * For modes 0 to 2 the activity is stored in file, and view and value carry the per-mode values
     * cast below.
     */
    public ArchiveActionDialogListener(ArchiveViewerActivity activity, Object view, Object value, int mode) {
        super();
        this.mode = mode;
        this.file = activity;
        this.view = view;
        this.value = value;
    }

    /**
     * Always sets mode 3, so these arguments can only reach the FileOpThread branch.
     */
    public ArchiveActionDialogListener(View view, File file, OperationListener operationListener) {
        this.mode = 3;
        this.view = view;
        this.file = file;
        this.value = operationListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object value = this.value;
        Object file = this.file;
        Object view = this.view;
        switch (mode) {
            case 0: {
                int defaultFlags = ArchiveViewerActivity.DEFAULT_FLAGS;
                // The name is read at click time from the nametext_archivemachine field inside the
                // dialog's own view.
                final String s = String.valueOf(((EditText)((View)view).findViewById(R.id.nametext_archivemachine)).getText());
                new CacheDirThread(((ArchiveViewerActivity)file), (Context)value, s).start();
                break;
            }
            case 1: {
                int defaultFlags2 = ArchiveViewerActivity.DEFAULT_FLAGS;
                final ArchiveViewerActivity archiveViewerActivity = (ArchiveViewerActivity) file;
                final ArcItem item = (ArcItem) view;
                // Keeps the entry's parent prefix and swaps only the last segment: inner path
                // docs/a.txt with file name a.txt and typed text b.txt gives docs/b.txt. This
                // relies on the inner path ending with the file name.
                final String replace = item.getInnerPath().substring(0, item.getInnerPath().length() - item.getFileName().length()) + ((EditText) value).getText().toString();
                final View inflate = View.inflate(archiveViewerActivity, R.layout.dialog_progress, null);
                final MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(archiveViewerActivity);
                dialog.setTitle(R.string.renaming);
                dialog.setView(inflate);
                // Not cancelable, so the dialog stays up while the command runs; the runnable
                // receives the dialog so the result step can dismiss it.
                dialog.setCancelable(false);
                final AlertDialog create = dialog.show();
                new Thread(new ArchiveCommandRunnable(archiveViewerActivity, inflate, item, replace, create)).start();
                break;
            }
            case 2: {
                int defaultFlags3 = ArchiveViewerActivity.DEFAULT_FLAGS;
                ArchiveViewerActivity activity = (ArchiveViewerActivity)file;
                View inflate2 = View.inflate(activity, R.layout.dialog_progress, null);
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                dialogBuilder.setTitle(R.string.deleting);
                dialogBuilder.setView(inflate2);
                dialogBuilder.setCancelable(false);
                AlertDialog alertDialog = dialogBuilder.show();
                // Argument order differs from mode 1: the list, then the dialog, then the ArcItem,
                // which selects the delete constructor of ArchiveCommandRunnable.
                new Thread(new ArchiveCommandRunnable(activity, inflate2, (ArrayList)view, alertDialog, (ArcItem)value)).start();
                break;
            }
            default: {
                final View view2 = (View) view;
                // No activity is stored for this mode, so the context for the layout and the
                // dialog builder comes from the passed view.
                final View inflate = View.inflate(view2.getContext(), R.layout.dialog_progress, null);
                final MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(view2.getContext());
                dialog.setTitle(R.string.deleting);
                dialog.setView(inflate);
                dialog.setCancelable(false);
                final AlertDialog create = dialog.show();
                new FileOpThread((File) file, view2, inflate, create, (OperationListener) value).start();
                break;
            }
        }
    }
}
