/*
 * Background worker that builds an archive with ZipHelper.createArchive and hands the outcome back
 * to the UI. The kind field, fixed by the constructor used, chooses between two matching paths:
 * kind 0 deletes the target file first and kind 1 does not. On both paths a wake lock is held for
 * the whole run, a notification is issued through ArchiveResultNotifier, and an ExtractionFinisher
 * is posted to the progress view to release the lock and close the dialog. Level and dictionary
 * are read from shared AtomicIntegers only when the run starts, so changes made after construction
 * still apply.
 */
package app.archive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.View;

import com.gallavik.archiver.archive.IUICallback;
import com.gallavik.archiver.archive.ZipHelper;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.appcompat.app.AlertDialog;

import app.notify.ArchiveResultNotifier;
import app.prefs.PrefsStore;

public final class ExtractionThread extends Thread {
    public final String archivePath;
    /**
     * 0 from the constructor that takes the File second, 1 from the one that takes it after the
     * progress view; the constructors differ only in argument order and this value.
     */
    public final int kind;
    public final AlertDialog dialog;
    public final String dictSize;
    public final AtomicInteger dictHolder;
    public final Context context;
    public final String extension;
    public final androidx.fragment.app.ResultMenuListener listener;
    public final File archiveFile;
    /**
     * Read once for the first attempt and again for the retry check and the retry itself, so a
     * change made between those reads affects the retry.
     */
    public final AtomicInteger levelHolder;
    public final String methodName;
    public final String password;
    public final Collection paths;
    public final View progressView;
    public final String volumeSize;

    public ExtractionThread(Context context, File archiveFile, String archivePath, String extension, AtomicInteger levelHolder, String methodName, AtomicInteger dictHolder, String dictSize, String volumeSize, String password, Collection paths, View progressView, AlertDialog dialog, androidx.fragment.app.ResultMenuListener listener) {
        super();
        this.kind = 0;
        this.context = context;
        this.archivePath = archivePath;
        this.extension = extension;
        this.levelHolder = levelHolder;
        this.methodName = methodName;
        this.dictHolder = dictHolder;
        this.dictSize = dictSize;
        this.volumeSize = volumeSize;
        this.password = password;
        this.paths = paths;
        this.progressView = progressView;
        this.dialog = dialog;
        this.listener = listener;
        this.archiveFile = archiveFile;
    }

    public ExtractionThread(Context context, String archivePath, String extension, AtomicInteger levelHolder, String methodName, AtomicInteger dictHolder, String dictSize, String volumeSize, String password, Collection paths, View progressView, File archiveFile, AlertDialog dialog, androidx.fragment.app.ResultMenuListener listener) {
        super();
        this.kind = 1;
        this.context = context;
        this.archivePath = archivePath;
        this.extension = extension;
        this.levelHolder = levelHolder;
        this.methodName = methodName;
        this.dictHolder = dictHolder;
        this.dictSize = dictSize;
        this.volumeSize = volumeSize;
        this.password = password;
        this.paths = paths;
        this.progressView = progressView;
        this.archiveFile = archiveFile;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Context context = this.context;
                PowerManager.WakeLock acquireWakeLock = WakeLockUtils.acquireWakeLock(context);
                // This path is reached from the overwrite confirmation, so the old file at the
                // target is removed before writing.
                FileUtils.deleteFile(this.archiveFile);
                // Solid mode is true when the preference has never been set.
                boolean solidMode = PrefsStore.get(context).preferences.getBoolean("7z_solid_mode", true);
                int level = this.levelHolder.get();
                int dict = this.dictHolder.get();
                int result = ZipHelper.createArchive(this.archivePath, this.extension, solidMode, level, this.methodName, dict, this.dictSize, this.volumeSize, this.password, this.paths, new IUICallback(this.progressView));
                // On result 8 for .7z or .zip, retry once with levelHolder's value lowered by one
                if (result == 8 && (this.extension.equals(".7z") || this.extension.equals(".zip")) && this.levelHolder.get() >= 2) {
                    // Example: a first result of 8 at level 5 for .7z gives one more attempt at
                    // level 4. At level 1, or for any other extension, the first result stands,
                    // and the retry's result replaces the first whatever it is.
                    result = ZipHelper.createArchive(this.archivePath, this.extension, solidMode, this.levelHolder.get() - 1, this.methodName, this.dictHolder.get(), this.dictSize, this.volumeSize, this.password, this.paths, new IUICallback(this.progressView));
                }
                // The notification carries the final result, retry included, and is sent from this
                // background thread before the UI step is posted.
                ArchiveResultNotifier.notifyResult(context, result, this.archiveFile, true);
                // The wake lock acquired above is handed to ExtractionFinisher, which releases it
                // on the UI thread; nothing in this method releases it directly.
                this.progressView.post(new ExtractionFinisher(context, acquireWakeLock, this.dialog, this.listener, result, this.archiveFile, 0));
                return;
            }
            default: {
                Context context = this.context;
                // Same steps as kind 0 but without the delete, since OverwriteClickListener uses
                // this constructor only when the target did not exist.
                PowerManager.WakeLock acquireWakeLock = WakeLockUtils.acquireWakeLock(context);
                boolean solidMode = PrefsStore.get(context).preferences.getBoolean("7z_solid_mode", true);
                int level = this.levelHolder.get();
                int dict = this.dictHolder.get();
                View view = this.progressView;
                int result = ZipHelper.createArchive(this.archivePath, this.extension, solidMode, level, this.methodName, dict, this.dictSize, this.volumeSize, this.password, this.paths, new IUICallback(view));
                // On result 8 for .7z or .zip, retry once with levelHolder's value lowered by one
                if (result == 8 && (this.extension.equals(".7z") || this.extension.equals(".zip")) && this.levelHolder.get() >= 2) {
                    result = ZipHelper.createArchive(this.archivePath, this.extension, solidMode, this.levelHolder.get() - 1, this.methodName, this.dictHolder.get(), this.dictSize, this.volumeSize, this.password, this.paths, new IUICallback(view));
                }
                ArchiveResultNotifier.notifyResult(context, result, this.archiveFile, true);
                view.post(new ExtractionFinisher(context, acquireWakeLock, this.dialog, this.listener, result, this.archiveFile, 1));
                return;
            }
        }
    }
}
