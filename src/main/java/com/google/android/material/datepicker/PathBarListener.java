package com.google.android.material.datepicker;

import android.os.Environment;

import com.gallavik.archiver.R;
import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;
import java.io.File;
import java.util.List;

/**
 * The path bar's listener, shared by several screens; mode picks the job and what target holds.
 * com.gallavik.archiver.view.NavigatorView calls onSegmentClick with the position of the tapped
 * segment. Mode 5: the archive viewer (target: its ArchiveViewerActivity) opens the folder that
 * the segments up to the tapped one name; mode 6 the file picker and mode 7 the file manager open
 * that folder. Any other mode does nothing.
 */
public final class PathBarListener {
    public final int mode;
    public final Object target;

    public PathBarListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onSegmentClick(int position) {
        switch (this.mode) {
            case 5: {
                ArchiveViewerActivity activity = (ArchiveViewerActivity) this.target;
                // The segments are the current folder's file path split on "/", so joining the
                // first ones gives the file path of that ancestor.
                List<String> segments = activity.binding.navigatorView.items;
                String path = String.join("/", segments.subList(0, position + 1));
                ArcItem folder = activity.archive.findItem(path);
                if (folder != null) {
                    ArchiveViewerActivity.openFolder(activity, folder, 0);
                }
                return;
            }
            case 6: {
                // The file picker (target: its FilePickerActivity): its segments are the folder's
                // path with the storage root shown as internal_storage, so that label turns back
                // into the root's path.
                FilePickerActivity picker = (FilePickerActivity) this.target;
                List<String> crumbs = picker.binding.navigator.items;
                String dir = String.join("/", crumbs.subList(0, position + 1));
                String internal = picker.getString(R.string.internal_storage);
                if (dir.startsWith(internal)) {
                    dir = Environment.getExternalStorageDirectory().getAbsolutePath() + dir.substring(internal.length());
                }
                picker.navigateTo(new File(dir.isEmpty() ? "/" : dir));
                return;
            }
            case 7: {
                // The file manager (target: its FileManagerActivity): the segments end with the
                // current folder, so the tapped one is that many parent folders up.
                FileManagerActivity activity = (FileManagerActivity) this.target;
                File folder = activity.currentDir;
                for (int up = activity.binding.navigator.items.size() - 1; up > position && folder != null; up--) {
                    folder = folder.getParentFile();
                }
                if (folder != null) {
                    activity.openDirectory(folder);
                }
                return;
            }
            default:
                return;
        }
    }
}
