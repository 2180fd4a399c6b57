/*
 * Applies the outcome of a background archive command on the UI thread, with fields whose types
 * depend on the constructor used. Mode 0 finishes a rename: it dismisses the progress dialog and,
 * on exit code 0, stores the new path in the ArcItem and refreshes its row before a snackbar. Mode
 * 1 finishes a file operation: it releases the wake lock, dismisses the dialog, reports the raw
 * code to the OperationListener and picks a snackbar from the decoded code.
 */
package app.archiver.ui;

import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.archive.OperationListener;
import app.archive.WakeLockUtils;
import app.browser.SettingsClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

public final class CommandResultRunnable implements Runnable {
    /**
     * An ArchiveViewerActivity in mode 0 and a View in mode 1; KeyEvent.Callback is a type both
     * share.
     */
    public final KeyEvent.Callback view;
    public final AlertDialog dialog;
    /**
     * The renamed ArcItem in mode 0, the wake lock to release in mode 1.
     */
    public final Object lock;
    /**
     * The new inner path String in mode 0, the OperationListener in mode 1.
     */
    public final Object result;
    public final int mode;
    public final int code;

    public CommandResultRunnable(ArchiveViewerActivity activity, AlertDialog dialog, int code, ArcItem item, String newName) {
        super();
        this.mode = 0;
        this.view = activity;
        this.dialog = dialog;
        this.code = code;
        this.lock = item;
        this.result = newName;
    }

    public CommandResultRunnable(View view, PowerManager.WakeLock lock, AlertDialog dialog, OperationListener result, int code) {
        super();
        this.mode = 1;
        this.view = view;
        this.lock = lock;
        this.dialog = dialog;
        this.result = result;
        this.code = code;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final int code = this.code;
        final Object result = this.result;
        final AlertDialog dialog = this.dialog;
        final Object lock = this.lock;
        final Object view = this.view;
        switch (mode) {
            case 0:
                int defaultFlags = ArchiveViewerActivity.DEFAULT_FLAGS;
                final ArchiveViewerActivity activity = (ArchiveViewerActivity) view;
                dialog.dismiss();
                if (code == 0) {
                    final ArcItem item = (ArcItem) lock;
                    item.setFilePath((String) result);
                    // The row is found by its position in activity.items, so the same ArcItem
                    // object must still be in that list.
                    activity.itemAdapter.notifyItemChanged(activity.items.indexOf(item));
                    // Duration 0 is Snackbar.LENGTH_LONG; the -2 used below is LENGTH_INDEFINITE,
                    // which keeps the bar until dismissed.
                    final Snackbar successBar = Snackbar.make(activity.binding.appBar, activity.getString(R.string.rename_success), 0);
                    successBar.show();
                }
                else {
                    final Snackbar failureBar = Snackbar.make(activity.binding.appBar, activity.getString(R.string.rename_failed), 0);
                    failureBar.show();
                }
                return;
            default:
                ((View) view).getContext();
                WakeLockUtils.releaseWakeLock((PowerManager.WakeLock)lock);
                dialog.dismiss();
                ((OperationListener) result).onResult("", code);
                // Low 16 bits hold the status, high 16 bits the detail code
                final int n = code & 0xFFFF;
                // Example: code 0x001C0002 gives status 2 and detail 28, selecting the SD card
                // message. The shift is arithmetic, so a code with the top bit set gives a
                // negative detail.
                final int detailCode = (code & 0xFFFF0000) >> 16;
                if (n == 0) {
                    Snackbar.make((View) view, ((View) view).getResources().getText(R.string.extract_success), 0).show();
                }
                else if (n == 2 && detailCode == 28) {
                    final Snackbar sdCardBar = Snackbar.make((View) view, ((View) view).getResources().getText(R.string.sd_card_error), -2);
                    // The SD card and memory errors both use SettingsClickListener mode 8 as their
                    // OK action.
                    sdCardBar.setAction(R.string.dialog_button_ok, new SettingsClickListener(8));
                    sdCardBar.show();
                }
                else if (n == 8) {
                    final Snackbar memoryBar = Snackbar.make((View) view, ((View) view).getResources().getText(R.string.insufficient_mem_error), -2);
                    memoryBar.setAction(R.string.dialog_button_ok, new SettingsClickListener(8));
                    memoryBar.show();
                }
                else {
                    // Every other status, including 2 with a different detail code, gets the
                    // generic error message.
                    Snackbar.make((View) view, ((View) view).getResources().getText(R.string.operation_error), 0).show();
                }
        }
    }
}
