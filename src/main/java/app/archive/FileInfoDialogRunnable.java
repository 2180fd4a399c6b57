/*
 * Builds and shows the overwrite dialog for a name clash. It fills in the clashing path relative
 * to external storage, then the size and modification time of file and otherFile. Three buttons
 * share result and the ProgressPoster lock. Yes and No go through ConfirmCheckListener, which
 * writes result[0] and notifies the lock and can remember the answer under path and key. The
 * neutral button stores 3 through ChoiceListener.
 */
package app.archive;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import actions.ChoiceListener;
import com.gallavik.archiver.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class FileInfoDialogRunnable implements Runnable {
    public final File file;
    public final View anchorView;
    public final File otherFile;
    public final ProgressPoster callback;
    public final int[] result;
    public final String key;
    public final String path;

    public FileInfoDialogRunnable(View anchorView, File file, File compareFile, int[] result, String path, String key, ProgressPoster callback) {
        this.anchorView = anchorView;
        this.file = file;
        this.otherFile = compareFile;
        this.result = result;
        this.path = path;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        View dialogView = View.inflate(this.anchorView.getContext(), R.layout.dialog_overwrite, null);
        TextView fileNameView = (TextView) dialogView.findViewById(R.id.overwrite_message);
        File currentFile = this.file;

        String absolutePath = currentFile.getAbsolutePath();
        String externalStorage = Environment.getExternalStorageDirectory().toString();
        // Removing the external-storage prefix shortens the message: with storage at
        // /storage/emulated/0, /storage/emulated/0/Download/a.zip becomes /Download/a.zip. replace
        // removes every occurrence of the prefix, not only the leading one, and paths outside
        // storage stay absolute.
        String relativePath = absolutePath.replace(externalStorage, "");

        fileNameView.setText(this.anchorView.getContext().getString(R.string.overwrite_msg, relativePath));

        TextView fileInfoView = (TextView) dialogView.findViewById(R.id.old_file_info);
        Locale locale = Locale.getDefault();
        // One formatter serves both info lines so their timestamps use the same numeric layout.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        // file fills the existing-file line (old_file_info) and otherFile fills the new-file line.
        String formattedSize = FileUtils.formatSize(currentFile.length());
        String formattedDate = dateFormat.format(new Date(currentFile.lastModified()));
        fileInfoView.setText(formattedSize + ", " + formattedDate);

        TextView otherFileInfoView = (TextView) dialogView.findViewById(R.id.new_file_info);
        String otherFormattedSize = FileUtils.formatSize(this.otherFile.length());
        String otherFormattedDate = dateFormat.format(new Date(this.otherFile.lastModified()));
        otherFileInfoView.setText(otherFormattedSize + ", " + otherFormattedDate);

        Context context = this.anchorView.getContext();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.overwrite_title);
        dialogBuilder.setView(dialogView);

        int[] resultArray = this.result;
        ProgressPoster progressPoster = this.callback;
        String keyStr = this.key;
        String pathStr = this.path;

        // ConfirmCheckListener receives path as its key and key as its subKey, so remembered
        // answers are stored under StringUtils.combine(path, key).
        dialogBuilder.setPositiveButton(R.string.yes, new ConfirmCheckListener(dialogView, resultArray, pathStr, keyStr, progressPoster, 0));
        dialogBuilder.setNegativeButton(R.string.no, new ConfirmCheckListener(dialogView, resultArray, pathStr, keyStr, progressPoster, 1));
        // The neutral button aborts, with code 3 and the same lock as the other two buttons.
        ChoiceListener cancelListener = new ChoiceListener(resultArray, 3, progressPoster);
        dialogBuilder.setNeutralButton(R.string.cancel, cancelListener);
        // The worker waits for one of the three buttons, so the dialog cannot be dismissed
        // otherwise.
        dialogBuilder.setCancelable(false);

        dialogBuilder.show();
    }
}
