/*
 * Handles the outcome of ExtractThread on the UI thread. It dismisses the progress dialog first,
 * then either opens the extracted file from the cache folder or shows one of three error messages.
 * openInPlace chooses between opening through a chooser and opening the file directly.
 */
package app.archiver.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.gallavik.archiver.R;
import com.gallavik.archiver.data.ArcItem;

import app.archive.ArchiveFileUtils;

import java.io.File;

public final class ExtractResultTask implements Runnable {
  public final ExtractThread thread;
  public final AlertDialog dialog;
  public final int result;

  public final View anchorView;

  public final String cacheDirPath;
  public final ArcItem item;

  public final boolean openInPlace;

  public ExtractResultTask(
      ExtractThread a,
      AlertDialog d,
      final int r,
      View v,
      String s,
      ArcItem i,
      boolean o) {
    thread = a;
    dialog = d;
    result = r;
    anchorView = v;
    cacheDirPath = s;
    item = i;
    openInPlace = o;
  }

  @Override
  public void run() {
    dialog.dismiss();

    // The result packs two codes into its low and high 16 bits. For example, 0x001C0002 gives
    // returnValue 2 and returnCode 28, which selects the sd_card_error message.
    final int returnValue = result & 0x0000FFFF;
    final int returnCode = (result & 0xFFFF0000) >> 16;
    View fab = anchorView;
    if (result == 0) {
      // Extraction is successful
      File cacheFile = new File(cacheDirPath + File.separator + item.getFileName());
      if (openInPlace) {
        ArchiveFileUtils.openFileWithChooser(fab, cacheFile);
      } else {
        ArchiveFileUtils.openFile(fab, cacheFile);
      }
    } else {
      if (returnValue == 2 && returnCode == 28) {
        Snackbar.make(fab, fab.getResources().getText(R.string.sd_card_error), 0).show();

      } else if (returnValue == 8) {
        Snackbar.make(fab, fab.getResources().getText(R.string.insufficient_mem_error), 0).show();

      } else {
        View appBar = thread.activity.binding.appBar;
        Snackbar.make(appBar, appBar.getResources().getText(R.string.operation_error), 0).show();
      }
    }
  }
}
