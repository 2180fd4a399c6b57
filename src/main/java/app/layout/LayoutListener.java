package app.layout;

import android.content.Context;

import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.archive.FileUtils;
import app.browser.HiddenFileFilter;
import app.prefs.PrefsStore;
import app.task.DispatchRunnable;

/**
 * Lists the owner's current folder off the UI thread, then fills the owner's list on the UI thread
 * and runs the owner's layout step there: mode 2 is the file picker (DispatchRunnable 22), mode 1
 * the file manager (DispatchRunnable 14). Any other mode does nothing.
 */
public final class LayoutListener extends Thread {
    public final int mode;
    public final Object owner;

    public LayoutListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * The entries of dir the user sees: dot-files only while show_hidden_files is on, in the order
     * FileUtils.getSortComparator gives. An unreadable folder gives an empty list.
     */
    public static ArrayList<File> listFolder(Context context, File dir) {
        boolean showHidden = PrefsStore.get(context).preferences.getBoolean("show_hidden_files", false);
        File[] files = dir.listFiles(new HiddenFileFilter(showHidden));
        ArrayList<File> list = new ArrayList<>();
        if (files != null) {
            Collections.addAll(list, files);
        }
        Collections.sort(list, FileUtils.getSortComparator(context));
        return list;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 2: {
                FilePickerActivity picker = (FilePickerActivity) this.owner;
                File dir = picker.currentDir;
                ArrayList<File> listed = listFolder(picker, dir);
                Runnable show = () -> {
                    // A later navigation has already replaced this folder: its own loader fills the list.
                    if (picker.currentDir != dir) {
                        return;
                    }
                    picker.fileList.clear();
                    picker.fileList.addAll(listed);
                    new DispatchRunnable(22, this).run();
                };
                // DispatchRunnable 22 takes the list's top margin from the app bar's bottom, so the
                // first listing waits for the app bar's first layout.
                picker.runOnUiThread(() -> {
                    if (ViewCompat.isLaidOut(picker.binding.appBar)) {
                        show.run();
                    } else {
                        OneShotPreDrawListener.add(picker.binding.appBar, show);
                    }
                });
                return;
            }
            case 1: {
                // The file manager (DispatchRunnable 14).
                FileManagerActivity manager = (FileManagerActivity) this.owner;
                File dir = manager.currentDir;
                ArrayList<File> listed = listFolder(manager, dir);
                manager.runOnUiThread(() -> {
                    if (manager.currentDir != dir) {
                        return;
                    }
                    manager.files.clear();
                    manager.files.addAll(listed);
                    new DispatchRunnable(14, this).run();
                });
                return;
            }
            default:
                return;
        }
    }
}
