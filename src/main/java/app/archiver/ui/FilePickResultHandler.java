/*
 * Receives the results of the archive viewer's two FilePickerActivity launches. Mode 0 handles a
 * chosen extraction folder: it turns the returned URI into a path and starts an
 * ArchiveCommandThread with a non-cancelable progress dialog. Any other mode handles files chosen
 * for adding: it reads the path list and the optional encryption settings from the result intent
 * and passes them to the activity's startExtraction.
 */
package app.archiver.ui;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import androidx.appcompat.app.AlertDialog;
import com.gallavik.archiver.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.internal.measurement.PathStrings;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

import app.archive.ArchiveCommandThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FilePickResultHandler implements ActivityResultCallback {
    public final int mode;
    public final ArchiveViewerActivity activity;

    public FilePickResultHandler(ArchiveViewerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object o) {
        final ArchiveViewerActivity activity = this.activity;
        switch (mode) {
            case 0:
                int defaultFlags = ArchiveViewerActivity.DEFAULT_FLAGS;
                final ActivityResult result = (ActivityResult)o;
                // -1 is Activity.RESULT_OK; a cancelled picker leaves both branches doing nothing.
                if (result.getResultCode() == -1) {
                    final Intent data = result.getData();
                    // Without a data URI there is no destination, so no dialog appears and no
                    // thread starts.
                    if (data != null && data.getData() != null) {
                        // The URI string goes through PathStrings.decode and then PathStrings.stripFileScheme before it is used as a
                        // path.
                        final String uriString = PathStrings.decode(data.getData().toString());
                        final String path = PathStrings.stripFileScheme(uriString);
                        final View inflate = View.inflate(activity, R.layout.dialog_progress, null);
                        final MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
                        dialog.setTitle(R.string.extracting);
                        dialog.setView(inflate);
                        dialog.setCancelable(false);
                        final AlertDialog create = dialog.show();
                        // The thread receives the inflated progress view and the shown dialog
                        // along with the target path.
                        new ArchiveCommandThread(activity, inflate, path, create).start();
                    }
                }
                break;
            default:
                int defaultFlags2 = ArchiveViewerActivity.DEFAULT_FLAGS;
                final ActivityResult result2 = (ActivityResult)o;
                if (result2.getResultCode() == -1) {
                    final Intent data2 = result2.getData();
                    if (data2 != null) {
                        // A missing files extra ends handling silently; an empty list still
                        // reaches startExtraction, with no files.
                        final List<String> stringArrayListExtra = data2.getStringArrayListExtra("files");
                        if (stringArrayListExtra != null) {
                            // Either encryption extra may be absent, in which case getStringExtra
                            // returns null and that null is passed on.
                            final String password = data2.getStringExtra("encryptPasswd");
                            final String encryptMethod = data2.getStringExtra("encryptMethod");
                            final ArrayList<File> list = new ArrayList<File>();
                            final Iterator<String> iterator = stringArrayListExtra.iterator();
                            while (iterator.hasNext()) {
                                // Each path string is wrapped as a File as given, without checking
                                // that it exists.
                                list.add(new File(iterator.next()));
                            }
                            activity.startExtraction(password, encryptMethod, list, null);
                        }
                    }
                }
                break;
        }
    }
}
