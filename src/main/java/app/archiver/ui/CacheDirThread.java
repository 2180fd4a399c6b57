package app.archiver.ui;

import android.content.Context;

import com.gallavik.archiver.activity.ArchiveViewerActivity;

import java.io.File;

/**
 * Creates a named folder under the app cache, off the UI thread.
 */
public final class CacheDirThread extends Thread {

  public final ArchiveViewerActivity activity;
  public final Context context;

  public final String folderName;

  public CacheDirThread(
      ArchiveViewerActivity a, Context context, String str) {
    activity = a;
    this.context = context;
    folderName = str;
  }

  @Override
  public void run() {
    File file = new File(context.getCacheDir(), folderName);

    // Create the cache directory
    // File.mkdirs returns false if the folder already exists; an empty one left by an earlier
    // operation is used, but an empty name (the cache folder itself) still fails.
    boolean mkdirs = file.mkdirs()
        || (!folderName.isEmpty() && file.isDirectory() && file.list().length == 0);
    activity.runOnUiThread(new CacheDirReadyTask(this, mkdirs, file));
  }
}
