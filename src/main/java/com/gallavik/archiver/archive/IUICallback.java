/*
 * Connects a running archive command to the screen: the callback is handed to
 * ZipHelper.executeCommand, and askOverwrite, getPassword and onProgress post their work to the
 * anchor view so dialogs and progress are drawn there. These three do nothing when there is no
 * anchor view. Answers from the overwrite and password dialogs go back through ZipHelper, keyed by
 * the command string. For that reason, setCommand must be given the exact command before that
 * command runs.
 */
package com.gallavik.archiver.archive;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallavik.archiver.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.archive.FileUtils;

public class IUICallback {
    private static final String TAG = IUICallback.class.getSimpleName();
    /**
     * Answer codes passed to ZipHelper.setOverwrite; the ToAll variants are chosen when the
     * dialog's apply-to-all box is ticked.
     */
    public static final int kYes = 0;
    public static final int kYesToAll = 1;
    public static final int kNo = 2;
    public static final int kNoToAll = 3;
    public static final int kAutoRename = 4;
    public static final int kCancel = 5;

    /**
     * Key for every answer sent to ZipHelper; it is set through setCommand before the command
     * runs.
     */
    private String command;
    private final View anchorView;
    /**
     * Set once the password dialog has been shown, not when a password is entered.
     */
    public boolean hasAskPasswd = false;
    /** Set once an existing file was kept (No or No to all). */
    public boolean hasSkipped = false;

    public IUICallback(View anchorView) {
        super();
        this.anchorView = anchorView;
    }

    private void askOverwriteYes(View customView, DialogInterface dialog, int which) {
        final CheckBox checkBox = customView.findViewById(R.id.apply_to_all);
        if (checkBox.isChecked()) {
            ZipHelper.setOverwrite(this.command, kYesToAll);
        } else {
            ZipHelper.setOverwrite(this.command, kYes);
        }
    }

    private void askOverwriteNo(View customView, DialogInterface dialog, int which) {
        hasSkipped = true;
        final CheckBox checkBox = customView.findViewById(R.id.apply_to_all);
        if (checkBox.isChecked()) {
            ZipHelper.setOverwrite(this.command, kNoToAll);
        } else {
            ZipHelper.setOverwrite(this.command, kNo);
        }
    }

    private void askOverwriteCancel(DialogInterface dialog, int which) {
        ZipHelper.setOverwrite(this.command, kCancel);
    }

    private void confirmPassword(View customView, DialogInterface dialog, int which) {
        TextView editView = customView.findViewById(R.id.password);
        String password = editView.getText().toString();
        ZipHelper.setPassword(this.command, password);
    }

    /**
     * Cancelling still answers the command, with an empty password.
     */
    private void clearPassword(DialogInterface dialog, int which) {
        ZipHelper.setPassword(this.command, "");
    }

    /**
     * Shows the dialog and returns at once; the password reaches the command later, from a button
     * handler, through ZipHelper.setPassword.
     */
    public void showPasswordDialog() {
        View customView = View.inflate(anchorView.getContext(), R.layout.dialog_password, null);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(anchorView.getContext());
        builder.setTitle(R.string.password_title);
        builder.setView(customView);
        builder.setPositiveButton(R.string.okButtonText, (dialog, which) -> {
            confirmPassword(customView, dialog, which);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            clearPassword(dialog, which);
        });
        builder.setCancelable(false);
        builder.show();

        hasAskPasswd = true;
    }

    private void onProgressUpdate(int percent) {
        // A percent of 37 shows "37%"; 500 or 1000 leaves the bar unchanged, since the remainder
        // is 0.
        int progress = percent % 500;
        if (progress == 0) return;

        LinearProgressIndicator progressBar = anchorView.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // The bar leaves indeterminate mode once a value arrives.
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
            String text = progress + "%";
            TextView textView = anchorView.findViewById(R.id.progress_text);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * Returns before any answer exists; the answer is sent later from a button handler. oldTS and
     * newTS are seconds and are multiplied by 1000 for Date.
     */
    public void askOverwrite(final String file, final long oldTS, final long oldSS, final long newTS, final long newSS) {

        if (this.anchorView == null)
            return;

        this.anchorView.post(() -> {
            View customView = View.inflate(anchorView.getContext(), R.layout.dialog_overwrite, null);
            TextView textView = customView.findViewById(R.id.overwrite_message);
            // The storage root is cut from the shown path: with a root of "/sd", "/sd/a/b.txt"
            // shows as "/a/b.txt".
            final String file2 = file.replace(Environment.getExternalStorageDirectory().toString(), "");
            textView.setText(anchorView.getContext().getString(R.string.overwrite_msg, file2));

            textView = customView.findViewById(R.id.old_file_info);
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            textView.setText(FileUtils.formatSize(oldSS) + ", " + format.format(new Date(oldTS * 1000)));

            textView = customView.findViewById(R.id.new_file_info);
            textView.setText(FileUtils.formatSize(newSS) + ", " + format.format(new Date(newTS * 1000)));

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(anchorView.getContext());
            builder.setTitle(R.string.overwrite_title);
            builder.setView(customView);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                askOverwriteYes(customView, dialog, which);
            });
            builder.setNegativeButton(R.string.no, (dialog, which) -> {
                askOverwriteNo(customView, dialog, which);
            });
            // The neutral button answers kCancel. The dialog cannot be dismissed without an
            // answer, since the command waits for one.
            builder.setNeutralButton(R.string.cancel, (dialog, which) -> {
                askOverwriteCancel(dialog, which);
            });
            builder.setCancelable(false);
            builder.show();
        });
    }

    /**
     * The empty return is not the password; the dialog's answer reaches the command through
     * ZipHelper.setPassword instead.
     */
    public String getPassword() {

        if (this.anchorView == null)
            return "";

        this.anchorView.post(() -> this.showPasswordDialog());
        return "";
    }

    public void onProgress(String file, int percent) {

        if (this.anchorView == null)
            return;

        // Only percent is used by the posted update; file is ignored.
        this.anchorView.post(() -> this.onProgressUpdate(percent));
    }

    public void onFinished(String command, int result, int errorFlags) {
    }

    public void setCommand(String command) {
        this.command = command;
    }

}
