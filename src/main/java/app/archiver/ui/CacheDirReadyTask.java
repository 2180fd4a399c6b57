/*
 * Runs on the UI thread after CacheDirThread has tried to prepare a cache folder. On success it
 * starts an extraction into that folder, with empty strings as the first two arguments and a
 * ResultCallback with code 18 that holds the folder. On failure it shows the modify_failed message
 * on the app bar.
 */
package app.archiver.ui;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

import app.callback.ResultCallback;

import java.io.File;
import java.util.ArrayList;

public final class CacheDirReadyTask implements Runnable {
  public final CacheDirThread thread;
  public final boolean success;
  public final File dir;

  public CacheDirReadyTask(CacheDirThread a, boolean mkdir, File f) {
    thread = a;
    success = mkdir;
    dir = f;
  }

  @Override
  public void run() {
    CacheDirThread a = thread;
    if (success) {
      ArrayList list = new ArrayList();
      File dir = this.dir;
      list.add(dir);
      ResultCallback callback =
          new ResultCallback(
              18,
              dir);
      int defaultMode = ArchiveViewerActivity.DEFAULT_FLAGS;
      a.activity.startExtraction("", "", list, callback);
    } else {
      View appBar = a.activity.binding.appBar;
      // A duration of 0 is Snackbar.LENGTH_LONG.
      Snackbar.make(appBar, appBar.getResources().getText(R.string.modify_failed), 0).show();
    }
  }
}
