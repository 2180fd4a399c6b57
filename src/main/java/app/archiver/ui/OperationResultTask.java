/*
 * Reports on the UI thread the two exit codes from ArchiveCommandThread, the add result and the
 * rename result. It dismisses the dialog and calls the optional callback first, then shows an
 * error for the first non-zero code, checking the add result before the rename result. When both
 * are 0, it shows the success message, swaps the list for the progress view and starts a
 * RefreshTask on a new thread to reload the archive.
 */
package app.archiver.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

import app.browser.SettingsClickListener;
import app.callback.ResultCallback;

public final class OperationResultTask implements Runnable {
  public final ArchiveCommandThread command;
  public final AlertDialog dialog;
  public final ResultCallback callback;

  public final int result;
  public final int codeResult;

  public OperationResultTask(
      ArchiveCommandThread b, AlertDialog d, ResultCallback f, int r1, int r2) {
    command = b;
    dialog = d;
    callback = f;
    result = r1;
    codeResult = r2;
  }

  @Override
  public void run() {
    dialog.dismiss();

    ResultCallback f = callback;
    // The callback receives an empty string and 0 whatever the outcome, before either result is
    // examined.
    if (f != null) {
      f.onResult("", 0);
    }
    // Uses the same packing as the extract result, so 0x001C0002 decodes to 2 and 28.
    int returnValue = result & 0x0000FFFF;
    int returnCode = (result & 0xFFFF0000) >> 16;

    ArchiveViewerActivity viewer = command.activity;
    // Modification failed
    if (result != 0) {
      if (returnValue == 2 && returnCode == 28) {
        View appBar = viewer.binding.appBar;
        // A duration of -2 is Snackbar.LENGTH_INDEFINITE, so the error stays until it is
        // dismissed, here through the OK action.
        Snackbar snackbar =
            Snackbar.make(appBar, appBar.getResources().getText(R.string.sd_card_error), -2);
        snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(2));
        snackbar.show();

      } else if (returnValue == 8) {
        View appBar = viewer.binding.appBar;
        Snackbar snackbar =
            Snackbar.make(
                appBar, appBar.getResources().getText(R.string.insufficient_mem_error), -2);
        snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(2));
        snackbar.show();

      } else {
        View appBar = viewer.binding.appBar;
        Snackbar.make(appBar, appBar.getResources().getText(R.string.modify_failed), 0).show();
      }

    } else {
      // A non-zero rename result shows the same messages even though the add succeeded, and the
      // archive is not reloaded in that case.
      if (codeResult != 0) {
        int codeValue = codeResult & 0x0000FFFF;
        int codeReturn = (codeResult & 0xFFFF0000) >> 16;
        if (codeValue == 2 && codeReturn == 28) {
          View appBar = viewer.binding.appBar;
          Snackbar snackbar =
              Snackbar.make(appBar, appBar.getResources().getText(R.string.sd_card_error), -2);
          snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(2));
          snackbar.show();
        } else {
          if (codeValue == 8) {
            View appBar = viewer.binding.appBar;
            Snackbar snackbar =
                Snackbar.make(
                    appBar, appBar.getResources().getText(R.string.insufficient_mem_error), -2);
            snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(2));
            snackbar.show();
          } else {
            View appBar = viewer.binding.appBar;

            Snackbar.make(appBar, appBar.getResources().getText(R.string.modify_failed), 0).show();
          }
        }

      } else {
        View appBar = viewer.binding.appBar;
        Snackbar.make(appBar, appBar.getResources().getText(R.string.modify_success), 0).show();
        // The list stays hidden until RefreshTask has reloaded the archive on its own thread and
        // restored it.
        viewer.binding.recyclerView.setVisibility(View.INVISIBLE);
        viewer.binding.progressView.setVisibility(View.VISIBLE);

        new Thread(new RefreshTask(command, 0)).start();
      }
    }
  }
}
