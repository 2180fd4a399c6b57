/*
 * Reloads the archive after a change in two steps. Code 0 runs off the UI thread: it builds a new
 * ArchiveReader for the same path, loads it and posts code 1 to the UI thread. Code 1 restores the
 * list and reopens the folder that was shown, looked up by its file path in the new archive.
 */
package app.archiver.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

import app.reader.ArchiveReader;

public final class RefreshTask implements Runnable {
  public final int operationCode;
  public final ArchiveCommandThread command;

  public RefreshTask(ArchiveCommandThread a, int code) {
    operationCode = code;
    command = a;
  }

  @Override
  public void run() {
    switch (operationCode) {
      case 0:
        ArchiveCommandThread a = command;
        ArchiveViewerActivity viewer = a.activity;
        viewer.archive = new ArchiveReader(viewer.archivePath);
        viewer.archive.load(viewer.binding.appBar, null);
        viewer.runOnUiThread(new RefreshTask(a, 1));

        return;

      default:
        ArchiveViewerActivity activity = command.activity;
        activity.binding.progressView.setVisibility(View.GONE);
        activity.binding.recyclerView.setVisibility(View.VISIBLE);
        ArchiveViewerActivity.openFolder(
            activity, activity.archive.findItem(activity.currentItem.getFilePath()), 0);
    }
  }
}
