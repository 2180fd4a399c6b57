package k2;

import android.view.View;

import com.gallavik.archiver.FileManagerActivity;

import java.io.File;
import java.util.ArrayList;

import app.archive.OperationListener;

/**
 * Hears the end of a file manager move (kind 1). The moved entry's row at position leaves the
 * listing once its file is gone; otherwise (a failed or partly skipped move, or an entry that was
 * not in the listing) the folder on screen is listed again.
 */
public final class MoveResultListener implements OperationListener {
    public final int position;
    public final int kind;
    public final FileManagerActivity activity;

    public MoveResultListener(int position, int kind, FileManagerActivity activity) {
        this.position = position;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(String path, int resultCode) {
        FileManagerActivity activity = this.activity;
        ArrayList<File> files = activity.files;
        int position = this.position;
        if (resultCode == 0 && position >= 0 && position < files.size() && !files.get(position).exists()) {
            files.remove(position);
            activity.fileAdapter.notifyItemRemoved(position);
            if (files.isEmpty()) {
                activity.binding.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            activity.openDirectory(activity.currentDir);
        }
    }
}
