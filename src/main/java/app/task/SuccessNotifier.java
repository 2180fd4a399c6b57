package app.task;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import app.archive.FileUtils;
import app.archiver.ui.SortItemsThread;
import app.browser.NameMatchFileFilter;
import app.browser.SearchEditorActionListener;
import app.browser.ThumbnailListener;

import java.io.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Runnable for several follow-up jobs; kind picks the job and the types of owner and arg.
 * Kind 7 (UI thread): owner is a SortItemsThread and arg its sorted ArcItem[], which becomes the
 * viewer's list. Kind 8 (worker thread): owner is the viewer's SearchEditorActionListener and arg
 * the search field; it collects the entries under the current folder whose names contain the typed
 * text, ignoring case, and shows them, or DispatchRunnable 20's "no results". Any other kind does
 * nothing.
 */
public final class SuccessNotifier implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public SuccessNotifier(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                ArchiveViewerActivity activity = ((SortItemsThread) this.owner).activity;
                activity.items.clear();
                Collections.addAll(activity.items, (ArcItem[]) this.arg);
                activity.itemAdapter.notifyDataSetChanged();
                return;
            }
            case 8: {
                SearchEditorActionListener listener = (SearchEditorActionListener) this.owner;
                ArchiveViewerActivity activity = (ArchiveViewerActivity) listener.host;
                String query = ((TextView) this.arg).getText().toString().toLowerCase();
                ArrayList<ArcItem> found = new ArrayList<>();
                collectMatches(activity.currentItem, query, found);
                if (found.isEmpty()) {
                    activity.runOnUiThread(new DispatchRunnable(20, listener));
                    return;
                }
                activity.runOnUiThread(() -> {
                    activity.binding.searchProgress.setVisibility(View.INVISIBLE);
                    activity.searchResults.addAll(found);
                    activity.searchAdapter.notifyDataSetChanged();
                });
                return;
            }
            case 5: {
                // Worker thread: the file manager's search. owner is its SearchEditorActionListener
                // and arg the search field; the files and folders under the current folder whose
                // names contain the typed text, ignoring case, or DispatchRunnable 15's "no results".
                SearchEditorActionListener listener = (SearchEditorActionListener) this.owner;
                FileManagerActivity activity = (FileManagerActivity) listener.host;
                String query = ((TextView) this.arg).getText().toString();
                ArrayList<File> found = FileUtils.listFilesFiltered(activity.currentDir, new NameMatchFileFilter(query));
                if (found.isEmpty()) {
                    activity.runOnUiThread(new DispatchRunnable(15, listener));
                    return;
                }
                activity.runOnUiThread(() -> {
                    activity.binding.searchProgress.setVisibility(View.INVISIBLE);
                    activity.searchResults.addAll(found);
                    activity.searchAdapter.notifyDataSetChanged();
                });
                return;
            }
            case 10:
                // UI thread: owner is a thumbnail's ThumbnailListener and arg the drawable made.
                ((ThumbnailListener) this.owner).onThumbnailLoaded((Drawable) this.arg);
                return;
            default:
                return;
        }
    }

    /** Adds every entry below folder whose name contains query, parents before their children. */
    private static void collectMatches(ArcItem folder, String query, List<ArcItem> found) {
        if (folder == null || folder.getChildItems() == null) {
            return;
        }
        for (ArcItem child : folder.getChildItems()) {
            if (child.getFileName().toLowerCase().contains(query)) {
                found.add(child);
            }
            collectMatches(child, query, found);
        }
    }
}
