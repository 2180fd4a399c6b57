/*
 * Carries results from background work back to the UI thread and applies them there. The caller
 * supplies the branch code, the object the work came from, an int and a payload. Branch 0 sets up
 * the viewer and opens the archive root, branch 1 reports an extraction result and clears the
 * selection, and branch 2 shows loaded text in the text viewer. Any other code forwards the int
 * and the payload to a ResultDispatcher's listener.
 */
package app.archiver.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.TextViewerActivity;
import com.gallavik.archiver.data.ArcItem;
import com.gallavik.archiver.view.NavigatorView;

import app.browser.SettingsClickListener;
import binding.TextViewerBinding;
import app.result.ResultDispatcher;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * One Runnable for several UI-thread updates. operationCode picks the branch and fixes the types
 * of activity and data: 0 needs a SortItemsThread and a String, 1 an app.archive.ArchiveCommandThread
 * and an AlertDialog, 2 a TextViewerActivity and a byte[]. Any other code needs a ResultDispatcher.
 */
public final class UiUpdateTask implements Runnable {
  /**
   * The casts in each branch throw ClassCastException if activity or data has a different type
   * than that branch expects.
   */
  public final int operationCode;
  public final Object activity;
  /**
   * Its meaning depends on the branch. In branch 0 it is the flag passed to openFolder, in branch
   * 1 a packed result code, and in branch 2 the number of valid bytes in data (negative on
   * failure). The default branch forwards it unchanged.
   */
  public final int param;
  public final Object data;

  /**
   * The two constructors take their arguments in different orders. This one takes the payload
   * third and the int second, while the other takes the payload second and the int third.
   */
  public UiUpdateTask(Object data, int param, Serializable serializable, int operationCode) {
    this.operationCode = operationCode;
    this.activity = data;
    this.param = param;
    this.data = serializable;
  }

  public UiUpdateTask(Thread activity, Object data, int param, int operationCode) {
    this.operationCode = operationCode;
    this.activity = activity;
    this.data = data;
    this.param = param;
  }

  @Override
  public final void run() {
    Object data = this.data;
    int param = this.param;
    Object activity = this.activity;
    switch (operationCode) {
      case 0:
        SortItemsThread s = (SortItemsThread) activity;
        ArchiveViewerActivity viewer = s.activity;
        viewer.binding.navigatorView.setListener(viewer.pathBarListener);
        // The message also serves as the empty-list text; an empty string clears that text and
        // shows no snackbar.
        viewer.binding.emptyText.setText((String) data);
        ArchiveViewerActivity.openFolder(viewer, (ArcItem) viewer.archive.rootItem, param);
        // The indefinite snackbar appears only when param is 0 and the message is not empty. Its
        // OK action uses SettingsClickListener with 1.
        if (param == 0 && !((String) data).isEmpty()) {
          com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(viewer.binding.appBar, (String) data, -2);
          snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(1));
          snackbar.show();
        }
        break;

      case 1:
        app.archive.ArchiveCommandThread command = (app.archive.ArchiveCommandThread) activity;
        ((AlertDialog) data).dismiss();
        // Decoded the same way as the other results: 0x001C0002 gives resultCode 2 and detailCode
        // 28.
        int resultCode = param & 0xFFFF;
        int detailCode = (param & ~0xFFFF) >> 16;
        // Only the command's target field is used, cast to the viewer activity.
        ArchiveViewerActivity ac = (ArchiveViewerActivity) command.target;
        if (resultCode == 0) {
          View appBar = ac.binding.appBar;
          com.google.android.material.snackbar.Snackbar.make(appBar, appBar.getResources().getText(R.string.extract_success), 0).show();
        } else if (resultCode == 2 && detailCode == 28) {
          View appBar = ac.binding.appBar;
          com.google.android.material.snackbar.Snackbar snackbar =
              com.google.android.material.snackbar.Snackbar.make(appBar, appBar.getResources().getText(R.string.sd_card_error), -2);
          snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(3));
          snackbar.show();
        } else if (resultCode == 8) {
          View appBar = ac.binding.appBar;
          com.google.android.material.snackbar.Snackbar snackbar =
              com.google.android.material.snackbar.Snackbar.make(
                  appBar, appBar.getResources().getText(R.string.insufficient_mem_error), -2);
          snackbar.setAction(R.string.dialog_button_ok, new SettingsClickListener(3));
          snackbar.show();
        } else {
          View appBar = ac.binding.appBar;
          com.google.android.material.snackbar.Snackbar.make(appBar, appBar.getResources().getText(R.string.operation_error), 0).show();
        }
        // After every outcome, an existing selection is cleared and the list and toolbar are
        // redrawn; an empty selection leaves them untouched.
        HashMap selectedItems = ac.selectedItems;
        if (!selectedItems.isEmpty()) {
          selectedItems.clear();
          ac.itemAdapter.notifyDataSetChanged();
          ac.updateToolbar();
        }
        break;

      case 2:
        TextViewerActivity textViewerActivity = (TextViewerActivity) activity;
        textViewerActivity.binding.viewScroll.setVisibility(View.VISIBLE);
        textViewerActivity.binding.editScroll.setVisibility(View.GONE);
        TextViewerBinding viewerBinding = textViewerActivity.binding;
        // The editor reports its text size in pixels; convert it back before applying
        (viewerBinding.textView)
            .setTextSize(
                viewerBinding.editText.getTextSize()
                    / textViewerActivity.getResources().getDisplayMetrics().density);
        // param is the number of bytes to decode from the start of data. A value of 0 shows an
        // empty text, and a negative value shows the open-failed message instead.
        if (param >= 0) {
          (textViewerActivity.binding.textView)
              .setText(new String((byte[]) data, 0, param, StandardCharsets.UTF_8));
        } else {
          com.google.android.material.snackbar.Snackbar.make(
                  textViewerActivity.binding.rootLayout,
                  textViewerActivity.getString(R.string.viewer_open_failed),
                  0)
              .show();
        }
        // The loading layout is hidden in both cases.
        textViewerActivity.binding.loadingLayout.setVisibility(View.GONE);
        break;

      default:
        ((ResultDispatcher) activity).listener.dispatch(param, (Serializable) data);
    }
  }
}
