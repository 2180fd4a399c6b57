/*
 * Keeps FileManagerActivity's directory listing and search results in step after an operation on
 * one file has finished. Mode 0 replaces the old File with one built from the returned path, in
 * whichever lists hold it. Any other mode removes the file from both. Each adapter is told the
 * exact position, so only that row changes. A non-zero resultCode leaves both lists untouched.
 */
package app.browser;

import com.gallavik.archiver.FileManagerActivity;

import java.io.File;
import java.util.ArrayList;

import app.archive.OperationListener;

public final class FileChangeListener implements OperationListener {
    public final int mode;
    public final FileManagerActivity activity;
    public final File file;

    public FileChangeListener(FileManagerActivity activity, File file, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onResult(String path, int resultCode) {
        FileManagerActivity context = this.activity;
        File sourceFile = this.file;
        switch (this.mode) {
            case 0:
                // Only resultCode 0 changes anything, and path is taken as the file's new
                // location.
                if (resultCode == 0) {
                    ArrayList arrayList = context.files;
                    // indexOf relies on File.equals, which compares abstract paths, so the stored
                    // entry must have the same path as the File this listener was built with.
                    int indexOf = arrayList.indexOf(sourceFile);
                    // A search hit need not be in the listing; it is renamed in the results too.
                    if (indexOf >= 0) {
                        arrayList.set(indexOf, new File(path));
                        context.fileAdapter.notifyItemChanged(indexOf);
                    }
                    int searchIndex = context.searchResults.indexOf(sourceFile);
                    if (searchIndex >= 0) {
                        context.searchResults.set(searchIndex, new File(path));
                        context.searchAdapter.notifyItemChanged(searchIndex);
                    }
                } else {
                    int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                }
                return;
            default:
                if (resultCode == 0) {
                    ArrayList arrayList = context.files;
                    // The index is read before removal because notifyItemRemoved needs the old
                    // position; once the listing is empty, emptyView is made visible (0).
                    int indexOf = arrayList.indexOf(sourceFile);
                    if (indexOf >= 0) {
                        arrayList.remove(sourceFile);
                        context.fileAdapter.notifyItemRemoved(indexOf);
                        if (arrayList.isEmpty()) {
                            context.binding.emptyView.setVisibility(0);
                        }
                    }
                    // The search results are checked on their own, since the file may be in one
                    // list, both or neither.
                    int searchIndex = context.searchResults.indexOf(sourceFile);
                    if (searchIndex >= 0) {
                        context.searchResults.remove(searchIndex);
                        context.searchAdapter.notifyItemRemoved(searchIndex);
                    }
                } else {
                    int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                }
                return;
        }
    }
}
