/*
 * Acts on the buttons of storage permission dialogs for FileManagerActivity, with mode choosing
 * the action. Mode 0 opens the system screen for all-files access. Mode 2 asks at runtime for read
 * and write external storage. Mode 1, like any other mode, finishes the activity.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;

import com.gallavik.archiver.FileManagerActivity;

import androidx.core.app.ActivityCompat;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final FileManagerActivity activity;

    public PermissionDialogClickListener(FileManagerActivity fileActivity, int mode) {
        this.mode = mode;
        this.activity = fileActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        FileManagerActivity context = this.activity;
        switch (mode) {
            case 0: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.getClass();
                // startActivity is used rather than a result launcher, so no result comes back
                // here; the grant has to be checked again when the user returns.
                context.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                return;
            }
            case 1: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.finish();
                return;
            }
            case 2: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.getClass();
                // The answer arrives in the activity's onRequestPermissionsResult tagged with
                // request code 1000, which tells it apart from other requests.
                ActivityCompat.requestPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                return;
            }
            default: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.finish();
                return;
            }
        }
    }
}
