package androidx.fragment.app;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import app.archive.ArchiveFileUtils;
import app.archive.FileUtils;
import app.archive.OperationListener;

/**
 * The app's merged listener: it hears finished jobs (OperationListener) and popup-menu item clicks;
 * mode picks the job, owner is the screen, extra what that job needs. Modes: 6 a file manager copy
 * ended (extra: the destination folder); 7 the compress dialog's archive was created or failed;
 * 8 a file picker row's popup, and the folder made, renamed or deleted through it. Any other mode
 * does nothing.
 */
public final class ResultMenuListener implements OperationListener, PopupMenu.OnMenuItemClickListener {
    public final Object owner;
    public final int mode;
    public final Object extra;

    public ResultMenuListener(Object owner, int mode, Object extra) {
        this.owner = owner;
        this.mode = mode;
        this.extra = extra;
    }

    @Override
    public final void onResult(String path, int resultCode) {
        switch (this.mode) {
            case 6: {
                // The copy's own snackbar is already shown; the listing changes only when the copy
                // went into the folder on screen.
                FileManagerActivity activity = (FileManagerActivity) this.owner;
                if (resultCode == 0 && new File((String) this.extra).equals(activity.currentDir)) {
                    activity.openDirectory(activity.currentDir);
                }
                return;
            }
            case 7: {
                // path is the archive's file name; the code packs the 7-Zip exit code (low 16 bits)
                // with an errno (high 16 bits).
                FileManagerActivity activity = (FileManagerActivity) this.owner;
                int status = resultCode & 0xFFFF;
                int detail = (resultCode & 0xFFFF0000) >> 16;
                if (status == 0) {
                    Snackbar.make(activity.binding.rootLayout, activity.getString(R.string.compress_success, path), Snackbar.LENGTH_LONG).show();
                    activity.selectedFiles.clear();
                } else if (status == 2 && detail == 28) {
                    Snackbar.make(activity.binding.rootLayout, R.string.sd_card_error, Snackbar.LENGTH_INDEFINITE).setAction(R.string.okButtonText, view -> { }).show();
                } else if (status == 8) {
                    Snackbar.make(activity.binding.rootLayout, R.string.insufficient_mem_error, Snackbar.LENGTH_INDEFINITE).setAction(R.string.okButtonText, view -> { }).show();
                } else {
                    Snackbar.make(activity.binding.rootLayout, activity.getString(R.string.compress_failed, path), Snackbar.LENGTH_LONG).show();
                }
                activity.openDirectory(activity.currentDir);
                return;
            }
            case 8: {
                // A folder made, or a row renamed or deleted, in the file picker (owner): the
                // folder shown is listed again.
                FilePickerActivity picker = (FilePickerActivity) this.owner;
                if (resultCode == 0) {
                    picker.navigateTo(picker.currentDir);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.mode) {
            case 8: {
                // A file picker row's popup (extra: the row's menu button, tagged with its file).
                View view = (View) this.extra;
                if (item.getItemId() == R.id.action_open_with) {
                    ArchiveFileUtils.openFileWithChooser(view, (File) view.getTag());
                    return true;
                }
                // Rename and delete read the file from the view's tag; their results come back to
                // onResult, which lists the folder again.
                if (item.getItemId() == R.id.action_rename) {
                    FileUtils.showRenameDialog(view, (File) view.getTag(), this);
                    return true;
                }
                if (item.getItemId() == R.id.action_delete) {
                    FileUtils.confirmDelete(view, this);
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }
}
