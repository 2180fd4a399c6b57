/*
 * Handles the confirm button of the overwrite prompt built in OverwriteClickListener. It shows a
 * progress dialog that can't be cancelled and starts the ExtractionThread variant that deletes the
 * target file before writing the archive. Every setting is captured at construction and passed to
 * the thread in the same order.
 */
package app.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import com.gallavik.archiver.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ExtractClickListener implements DialogInterface.OnClickListener {
    public final String archivePath;
    public final Context context;
    public final String dictSize;
    public final AtomicInteger dictHolder;
    public final String extension;
    public final androidx.fragment.app.ResultMenuListener listener;
    /**
     * OverwriteClickListener puts the existing archive File here, and ExtractionThread deletes
     * exactly this file before creating the archive.
     */
    public final File outputDir;
    public final AtomicInteger levelHolder;
    public final String methodName;
    public final String password;
    public final Collection paths;
    public final String volumeSize;

    public ExtractClickListener(Context context, File outputDir, String archivePath, String extension, AtomicInteger levelHolder, String methodName, AtomicInteger dictHolder, String dictSize, String volumeSize, String password, Collection paths, androidx.fragment.app.ResultMenuListener listener) {
        this.context = context;
        this.outputDir = outputDir;
        this.archivePath = archivePath;
        this.extension = extension;
        this.levelHolder = levelHolder;
        this.methodName = methodName;
        this.dictHolder = dictHolder;
        this.dictSize = dictSize;
        this.volumeSize = volumeSize;
        this.password = password;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The inflated view is both the dialog body and the view the thread posts progress and its
        // finishing step to, so this one instance must reach both.
        View inflate = View.inflate(this.context, R.layout.dialog_progress, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context);
        builder.setTitle(R.string.creating_wait);
        builder.setView(inflate);
        // Not cancellable, so the dialog stays up until ExtractionFinisher dismisses it after the
        // run.
        builder.setCancelable(false);
        new ExtractionThread(this.context, this.outputDir, this.archivePath, this.extension, this.levelHolder, this.methodName, this.dictHolder, this.dictSize, this.volumeSize, this.password, this.paths, inflate, builder.show(), this.listener).start();
    }
}
