package app.archiver.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

import app.reader.ArchiveReader;

/**
 * Code 0 reloads the archive on a worker thread and then posts code 1 to the UI thread. Code 1
 * shows the list again.
 */
public final class RefreshTask implements Runnable {
  public final int operationCode;
  public final ArchiveCommandThread activity;

  public RefreshTask(ArchiveCommandThread a, int code) {
    operationCode = code;
    activity = a;
  }

  @Override
  public void run() {
    switch (operationCode) {
      case 0:
        ArchiveCommandThread a = activity;
        ArchiveViewerActivity a1 = a.activity;
        // A fresh reader is built so the listing reflects the modified archive file.
        a1.archive = new ArchiveReader(a1.archivePath);
        a1.archive.load(a1.binding.appBar, null);
        a1.runOnUiThread(new RefreshTask(a, 1));

        return;

      default:
        ArchiveViewerActivity a2 = activity.activity;
        a2.binding.progressView.setVisibility(View.GONE);
        a2.binding.recyclerView.setVisibility(View.VISIBLE);
        // The current folder is looked up again by path because currentItem belongs to the old
        // reader.
        ArchiveViewerActivity.openFolder(
            a2, a2.archive.findItem(a2.currentItem.getFilePath()), 0);
    }
  }
}
