package androidx.fragment.app;

import android.os.Environment;

import androidx.activity.OnBackPressedCallback;

import app.archiver.ui.ArchiveViewerClickListener;
import app.browser.FileManagerClickListener;
import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;

/**
 * The back key of several screens, registered on their OnBackPressedDispatcher; mode picks the
 * screen. Mode 2: the archive viewer goes one step back: it closes the FAB menu, leaves the search
 * (clearing a selection first), clears a selection, goes up to the parent folder, or finishes at the
 * root. Mode 3: the file picker goes up a folder, or leaves at the storage root. Mode 4: the file
 * manager steps back as the archive viewer does. Any other mode does nothing.
 */
public final class BackCallback extends OnBackPressedCallback {
    public final Object activity;
    public final int mode;

    public BackCallback(Object activity, int mode) {
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.mode) {
            case 2: {
                ArchiveViewerActivity a = (ArchiveViewerActivity) this.activity;
                ArcItem current = a.currentItem;
                if (a.isSearching) {
                    // The FAB menu is open: as a tap on its dimmed overlay.
                    new ArchiveViewerClickListener(a, 3).onClick(a.binding.actionButton);
                } else if (a.binding.searchView.isShowing()) {
                    // As the search view's navigation button.
                    new ArchiveViewerClickListener(a, 4).onClick(a.binding.searchView);
                } else if (!a.selectedItems.isEmpty()) {
                    // As the selection toolbar's navigation button, which clears a selection.
                    new ArchiveViewerClickListener(a, 5).onClick(a.binding.selectionToolbar);
                } else if (current != null && current != a.archive.rootItem) {
                    // The parent's file path is the current one up to its last "/".
                    String path = current.getFilePath();
                    int cut = path.lastIndexOf('/');
                    ArcItem parent = cut > 0 ? a.archive.findItem(path.substring(0, cut)) : null;
                    ArchiveViewerActivity.openFolder(a, parent != null ? parent : (ArcItem) a.archive.rootItem, 0);
                } else {
                    a.finish();
                }
                return;
            }
            case 3: {
                // The file picker goes up a folder, and leaves with no result at the storage root.
                FilePickerActivity picker = (FilePickerActivity) this.activity;
                File parent = picker.currentDir.getParentFile();
                if (parent == null || picker.currentDir.equals(Environment.getExternalStorageDirectory())) {
                    picker.finish();
                } else {
                    picker.navigateTo(parent);
                }
                return;
            }
            case 4: {
                // The file manager: closes the FAB menu, leaves the search (clearing a selection
                // first), clears a selection, goes up to the parent folder, or finishes at the
                // storage root.
                FileManagerActivity a = (FileManagerActivity) this.activity;
                if (a.fabMenuOpen) {
                    a.closeFabMenu();
                } else if (a.binding.searchView.isShowing()) {
                    new FileManagerClickListener(a, 5).onClick(a.binding.searchView);
                } else if (!a.selectedFiles.isEmpty()) {
                    new FileManagerClickListener(a, 6).onClick(a.binding.toolbar);
                } else if (a.currentDir != null && a.currentDir.getParentFile() != null
                        && !a.currentDir.equals(Environment.getExternalStorageDirectory())) {
                    a.openDirectory(a.currentDir.getParentFile());
                } else {
                    a.finish();
                }
                return;
            }
            default:
                return;
        }
    }
}
