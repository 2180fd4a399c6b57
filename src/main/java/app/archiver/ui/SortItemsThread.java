/*
 * Background work for the archive list. Mode 0 loads the archive and passes a ResultCallback with
 * code 17 that holds this thread. Any other mode sorts the children of the current folder and
 * posts them to the UI thread through SuccessNotifier with code 7.
 */
package app.archiver.ui;

import android.content.SharedPreferences;

import com.google.android.material.appbar.AppBarLayout;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import app.callback.ResultCallback;
import app.common.SortComparator;
import app.prefs.PrefsStore;
import app.task.SuccessNotifier;

import java.util.Arrays;

public final class SortItemsThread extends Thread {
  public static final int SORT_NONE = 0;

  public final int mode;
  public final ArchiveViewerActivity activity;

  public SortItemsThread(ArchiveViewerActivity a, int m) {
    mode = m;
    activity = a;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        {
          ArchiveViewerActivity viewer = activity;
          viewer.archive.load(
              viewer.binding.appBar,
              new ResultCallback(
                  17,
                  this));
          return;
        }

      default:
        {
          ArchiveViewerActivity viewer = activity;
          // The sort runs on a new array, so the folder's own child collection keeps its order.
          ArcItem[] items = viewer.currentItem.getChildItems().toArray(new ArcItem[0]);
          // Preference values 1 to 5 map to comparator codes 10 down to 6, and 0 or any other
          // value gives 11. For example, basis 3 selects SortComparator(8).
          int sortBasis =
              PrefsStore.get(viewer).preferences.getInt("file_sort_basis", 0);
          Arrays.sort(
              items,
              sortBasis == 5
                  ? new SortComparator(6)
                  : sortBasis == 4
                      ? new SortComparator(7)
                      : sortBasis == 3
                          ? new SortComparator(8)
                          : sortBasis == 2
                              ? new SortComparator(9)
                              : sortBasis == 1
                                  ? new SortComparator(10)
                                  : new SortComparator(11));
          viewer.runOnUiThread(new SuccessNotifier(this, 7, items));
        }
    }
  }
}
