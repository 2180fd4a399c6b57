/*
 * Positive-button handler for a dialog holding name, extension, level, method, dictionary and size
 * fields. It builds the target path from these, then either asks before overwriting an existing
 * file or starts the work at once. The overwrite branch goes through ExtractClickListener, which
 * starts ExtractionThread in its deleting variant. The other branch shows the progress dialog
 * itself and starts the non-deleting variant. The level and dictionary holders are passed on as
 * shared objects instead of being read here.
 */
package app.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.appcompat.app.AlertDialog;

import com.gallavik.archiver.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class OverwriteClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final AtomicInteger dictHolder;
    public final androidx.fragment.app.ResultMenuListener listener;
    public final AtomicInteger levelHolder;
    /**
     * Directory used for names that contain no separator.
     */
    public final File outputDir;
    public final Collection paths;

    public OverwriteClickListener(File outputDir, Context context, AtomicInteger levelHolder, AtomicInteger dictHolder, Collection paths, androidx.fragment.app.ResultMenuListener listener) {
        this.outputDir = outputDir;
        this.context = context;
        this.levelHolder = levelHolder;
        this.dictHolder = dictHolder;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TextView nameView = (TextView) ((AlertDialog) dialogInterface).findViewById(R.id.name);
        TextView extView = (TextView) ((AlertDialog) dialogInterface).findViewById(R.id.ext);
        TextView level7zView = (TextView) ((AlertDialog) dialogInterface).findViewById(R.id.level_7z);
        TextView levelZipView = (TextView) ((AlertDialog) dialogInterface).findViewById(R.id.level_zip);
        TextView methodView = (TextView) ((AlertDialog) dialogInterface).findViewById(R.id.method);
        TextView dictView = (TextView) ((AlertDialog) dialogInterface).findViewById(R.id.dict);
        TextView sizeView = (TextView) ((AlertDialog) dialogInterface).findViewById(R.id.size);
        // If any of the seven views is missing from the dialog, the click does nothing.
        if (!(nameView == null || extView == null || level7zView == null || levelZipView == null || methodView == null || dictView == null)) {
            if (sizeView != null) {
                String archivePath = nameView.getText().toString();
                // A name containing a separator is taken relative to external storage
                if (archivePath.contains(File.separator)) {
                    // "/Docs/a" and "Docs/a" both become the storage path followed by "/Docs/a".
                    archivePath = new File(Environment.getExternalStorageDirectory(), archivePath).getAbsolutePath();
                } else {
                    // A plain name goes under outputDir: "out" with outputDir /x becomes /x/out.
                    // The extension is not added to the path here and travels separately.
                    archivePath = this.outputDir.getAbsolutePath() + File.separator + archivePath;
                }
                String extension = extView.getText().toString();
                // The 7z level field is used only when the extension is exactly ".7z"; every other
                // extension, .zip included, reads the zip field.
                String levelText = (extension.equals(".7z") ? level7zView.getText() : levelZipView.getText()).toString();
                String methodText = methodView.getText().toString();
                String dictText = dictView.getText().toString();
                String volumeText = sizeView.getText().toString();
                // Only sizes ending in capital B are kept, and every b is removed after
                // lowercasing, so "100MB" becomes "100m". "100" and "100mb" both become the empty
                // string.
                if (volumeText.endsWith("B")) {
                    volumeText = volumeText.toLowerCase().replaceAll("b", "");
                } else {
                    volumeText = "";
                }
                File archiveFile = new File(archivePath);
                if (archiveFile.exists()) {
                    // The message shows the path with the external storage prefix removed, so the
                    // storage path followed by /Docs/a is shown as /Docs/a.
                    String string = this.context.getString(R.string.overwrite_msg, new Object[]{archiveFile.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "")});
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context);
                    builder.setTitle(R.string.overwrite_title);
                    builder.setMessage(string);
                    // The existing archive File handed over here is what ExtractClickListener
                    // later passes to ExtractionThread for deletion.
                    ExtractClickListener extractClickListener = new ExtractClickListener(this.context, archiveFile, archivePath, extension, this.levelHolder, levelText, this.dictHolder, methodText, dictText, volumeText, this.paths, this.listener);
                    builder.setPositiveButton(R.string.yes, extractClickListener);
                    // Choosing no just closes the prompt and nothing is written.
                    builder.setNegativeButton(R.string.no, null);
                    builder.show();
                    return;
                } else {
                    View inflate = View.inflate(this.context, R.layout.dialog_progress, null);
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context);
                    builder.setTitle(R.string.creating_wait);
                    builder.setView(inflate);
                    builder.setCancelable(false);
                    // The dialog is shown before the thread starts, so the thread always has a
                    // showing dialog to dismiss when it finishes.
                    AlertDialog dialog = builder.show();
                    new ExtractionThread(this.context, archivePath, extension, this.levelHolder, levelText, this.dictHolder, methodText, dictText, volumeText, this.paths, inflate, archiveFile, dialog, this.listener).start();
                    return;
                }
            }
        }
    }
}
