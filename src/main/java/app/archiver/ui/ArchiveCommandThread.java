/*
 * Runs a 7-Zip "a" (add) command on a background thread to put the given files into the open
 * archive, holds a wake lock while it runs, and posts a notification with the result. If the add
 * succeeds and the viewer shows a folder other than the archive root, a second "rn" command
 * renames each added root-level entry into that folder. Both exit codes go to OperationResultTask
 * on the UI thread, which dismisses the dialog and either reports the error or reloads the
 * archive.
 */
package app.archiver.ui;

import android.os.PowerManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.measurement.PathStrings;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.data.ArcItem;

import app.archive.WakeLockUtils;
import app.callback.ResultCallback;
import app.notify.ArchiveResultNotifier;
import app.reader.ArchiveReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ArchiveCommandThread extends Thread {
  public static final int NO_FLAGS = 0;

  public final ArchiveViewerActivity activity;

  public final View anchorView;

  public final String password;

  /**
   * Appended as -mem= only when password is also non-empty; otherwise it is ignored.
   */
  public final String memoryLimit;

  public final ArrayList files;

  public final AlertDialog dialog;
  public final ResultCallback callback;

  public ArchiveCommandThread(
      ArchiveViewerActivity a,
      View f,
      String pw,
      String l,
      ArrayList files,
      AlertDialog d,
      ResultCallback r) {
    activity = a;
    anchorView = f;
    password = pw;
    memoryLimit = l;
    this.files = files;
    dialog = d;
    callback = r;
  }

  @Override
  public void run() {
    ArchiveViewerActivity viewer = activity;
    ArchiveReader reader = viewer.archive;
    // Builds a single command line with the options first, then the archive path, then one
    // argument per file; each path goes through PathStrings.quote before it is appended.
    StringBuilder builder = new StringBuilder("7zz a -bb0");
    if (PathStrings.isNotEmpty(password)) {
      reader.getClass();
      builder.append(" -p");
      builder.append(PathStrings.quote(password));
      if (PathStrings.isNotEmpty(memoryLimit)) {
        builder.append(" -mem=");
        builder.append(memoryLimit);
      }
    }
    if (PathStrings.isNotEmpty(reader.archivePath)) {
      builder.append(" ");
      builder.append(PathStrings.quote(reader.archivePath));
    }
    // Files are added by absolute path, so one file /sdcard/a.txt gives a line ending in the
    // archive path followed by the quoted /sdcard/a.txt.
    for (Iterator it = files.iterator(); it.hasNext(); ) {
      File file = (File) it.next();
      builder.append(" ");
      builder.append(PathStrings.quote(file.getAbsolutePath()));
    }
    View anchor = anchorView;
    // The wake lock covers only the add command. It is released before the notification and before
    // the rename step.
    PowerManager.WakeLock lock = WakeLockUtils.acquireWakeLock(anchor.getContext());
    int result = ArchiveReader.runCommand(anchor, builder.toString());
    // Free resources allocated by 7-Zip
    ZipHelper.freeCmdResource(builder.toString());
    anchor.getContext();
    WakeLockUtils.releaseWakeLock(lock);
    // The notification reports only the add result; the rename result plays no part in it.
    ArchiveResultNotifier.notifyResult(
        anchor.getContext(), result, new File(viewer.archive.archivePath), false);
    // renameResult stays 0 when the add fails or the current folder is the root, and OperationResultTask
    // reads 0 as success.
    int renameResult = 0;

    // After a successful add, move the added files into the folder currently shown
    if (result == 0) {
      ArcItem item = viewer.currentItem;
      // This is a reference comparison: entries are moved only when the current item is not the
      // archive's root object.
      if (item != (ArcItem) viewer.archive.rootItem) {
        String newDir = item.getInnerPath();
        StringBuilder builder2 = new StringBuilder("7zz rn -bb0");
        // Password
        if (PathStrings.isNotEmpty("")) {
          builder2.append(" -p");
        }
        if (PathStrings.isNotEmpty(viewer.archive.archivePath)) {
          builder2.append(" ");
          builder2.append(PathStrings.quote(viewer.archive.archivePath));
        }
        // Archive item name
        for (Iterator it2 = files.iterator(); it2.hasNext(); ) {
          File file2 = (File) it2.next();
          builder2.append(" ");
          builder2.append(PathStrings.quote(file2.getName()));
          builder2.append(" ");
          builder2.append(PathStrings.quote(newDir));
          builder2.append(File.separator);
          builder2.append(PathStrings.quote(file2.getName()));
        }
        renameResult = ArchiveReader.runCommand(anchor, builder2.toString());
        ZipHelper.freeCmdResource(builder2.toString());
      }
    }
    // Both exit codes are handed to the UI thread; this thread does no UI work itself.
    viewer.runOnUiThread(new OperationResultTask(this, dialog, callback, result, renameResult));
  }
}
