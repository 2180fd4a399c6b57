/*
 * Handles the buttons of the archive viewer's permission and error dialogs, choosing the action by
 * the mode passed in. Modes 0 and 2 close the activity, mode 1 opens the system screen for
 * all-files access, and any other mode requests the storage read and write permissions.
 */
package app.archiver.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

public final class ArchiveDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ArchiveViewerActivity activity;

    public ArchiveDialogClickListener(ArchiveViewerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArchiveViewerActivity activity = this.activity;
        switch (mode) {
            case 0:
                int defaultFlags = ArchiveViewerActivity.DEFAULT_FLAGS;
                activity.finish();
                break;
            case 1:
                int defaultFlags2 = ArchiveViewerActivity.DEFAULT_FLAGS;
                activity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                break;
            case 2:
                int defaultFlags3 = ArchiveViewerActivity.DEFAULT_FLAGS;
                activity.finish();
                break;
            default:
                int defaultFlags4 = ArchiveViewerActivity.DEFAULT_FLAGS;
                // The activity's onRequestPermissionsResult receives request code 1000 for this
                // request, so the answer can be told apart from other requests.
                ActivityCompat.requestPermissions(activity, new String[]{ "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }, 1000);
                break;
        }
    }
}
