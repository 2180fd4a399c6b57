package app.common;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import app.browser.SettingsClickListener;

import java.util.List;

/**
 * The archive viewer's result of a delete inside the archive, on the UI thread (mode 1, the only
 * mode): closes the progress dialog; on success drops the entry from the folder tree, the lists and
 * the selection, and shows the folder again; otherwise reports the failure as its siblings do
 * (low 16 bits the 7-Zip code, high 16 bits the errno).
 */
public final class UiResultRunnable implements Runnable {
    public final ArchiveViewerActivity activity;
    public final AlertDialog dialog;
    public final int code;
    public final ArcItem item;
    public final int mode;

    public UiResultRunnable(ArchiveViewerActivity activity, AlertDialog dialog, int code, ArcItem item, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.code = code;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public final void run() {
        ArchiveViewerActivity activity = this.activity;
        dialog.dismiss();
        View appBar = activity.binding.appBar;
        int returnValue = code & 0xFFFF;
        int returnCode = (code & 0xFFFF0000) >> 16;
        if (code == 0) {
            removeFromTree((ArcItem) activity.archive.rootItem, item);
            activity.searchResults.remove(item);
            activity.searchAdapter.notifyDataSetChanged();
            activity.selectedItems.remove(item.getFilePath());
            activity.updateToolbar();
            ArchiveViewerActivity.openFolder(activity, activity.currentItem, 0);
            Snackbar.make(appBar, appBar.getResources().getText(R.string.delete_success), 0).show();
        } else if (returnValue == 2 && returnCode == 28) {
            Snackbar snackbar = Snackbar.make(appBar, appBar.getResources().getText(R.string.sd_card_error), -2);
            snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(3));
            snackbar.show();
        } else if (returnValue == 8) {
            Snackbar snackbar = Snackbar.make(appBar, appBar.getResources().getText(R.string.insufficient_mem_error), -2);
            snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(3));
            snackbar.show();
        } else {
            Snackbar.make(appBar, appBar.getResources().getText(R.string.modify_failed), 0).show();
        }
    }

    /** Removes item from the child list of the folder below folder that holds it. */
    private static boolean removeFromTree(ArcItem folder, ArcItem item) {
        List<ArcItem> children = folder.getChildItems();
        if (children == null) {
            return false;
        }
        if (children.remove(item)) {
            return true;
        }
        for (ArcItem child : children) {
            if (removeFromTree(child, item)) {
                return true;
            }
        }
        return false;
    }
}
