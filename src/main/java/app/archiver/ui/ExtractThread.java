/*
 * Extracts one archive item into the app's cache folder on a background thread. It then hands the
 * exit code to ExtractResultTask on the UI thread, together with the folder path so the extracted
 * file can be found there.
 */
package app.archiver.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;

public final class ExtractThread extends Thread {
  public final ArchiveViewerActivity activity;
  public final ArcItem item;
  public final AlertDialog dialog;

  public final View anchorView;

  public final boolean openInPlace;

  public ExtractThread(
      ArchiveViewerActivity a, ArcItem i, AlertDialog d, View v, boolean o) {
    activity = a;
    item = i;
    dialog = d;
    anchorView = v;
    openInPlace = o;
  }

  @Override
  public void run() {
    ArchiveViewerActivity ac = activity;
    // The external cache is preferred. getExternalCacheDir returns null when shared storage is
    // unavailable, so the internal cache is the fallback.
    File cacheDir = ac.getExternalCacheDir();
    if (cacheDir == null) {
      cacheDir = ac.getCacheDir();
    }
    var cacheDirPath = cacheDir.getAbsolutePath();
    int result =
        ac.archive.extract(ac.binding.appBar, cacheDirPath, item.getInnerPath());
    activity.runOnUiThread(new ExtractResultTask(this, dialog, result, anchorView, cacheDirPath, item, openInPlace));
  }
}
