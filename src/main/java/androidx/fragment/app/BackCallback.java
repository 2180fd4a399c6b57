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
                ArchiveViewerActivity viewer = (ArchiveViewerActivity) this.activity;
                ArcItem current = viewer.currentItem;
                if (viewer.fabMenuOpen) {
                    // The FAB menu is open: as a tap on its dimmed overlay.
                    new ArchiveViewerClickListener(viewer, 3).onClick(viewer.binding.actionButton);
                } else if (viewer.binding.searchView.isShowing()) {
                    // As the search view's navigation button.
                    new ArchiveViewerClickListener(viewer, 4).onClick(viewer.binding.searchView);
                } else if (!viewer.selectedItems.isEmpty()) {
                    // As the selection toolbar's navigation button, which clears a selection.
                    new ArchiveViewerClickListener(viewer, 5).onClick(viewer.binding.selectionToolbar);
                } else if (current != null && current != viewer.archive.rootItem) {
                    // The parent's file path is the current one up to its last "/".
                    String path = current.getFilePath();
                    int cut = path.lastIndexOf('/');
                    ArcItem parent = cut > 0 ? viewer.archive.findItem(path.substring(0, cut)) : null;
                    ArchiveViewerActivity.openFolder(viewer, parent != null ? parent : (ArcItem) viewer.archive.rootItem, 0);
                } else {
                    viewer.finish();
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
                FileManagerActivity manager = (FileManagerActivity) this.activity;
                if (manager.fabMenuOpen) {
                    manager.closeFabMenu();
                } else if (manager.binding.searchView.isShowing()) {
                    new FileManagerClickListener(manager, 5).onClick(manager.binding.searchView);
                } else if (!manager.selectedFiles.isEmpty()) {
                    new FileManagerClickListener(manager, 6).onClick(manager.binding.toolbar);
                } else if (manager.currentDir != null && manager.currentDir.getParentFile() != null
                        && !manager.currentDir.equals(Environment.getExternalStorageDirectory())) {
                    manager.openDirectory(manager.currentDir.getParentFile());
                } else {
                    manager.finish();
                }
                return;
            }
            default:
                return;
        }
    }
}
